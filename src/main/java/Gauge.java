/**
 * Holds one value; its set method throws IllegalStateException on every call, and a Counter keeps
 * one as its gauge.
 */
public class Gauge {
	public int value;

	public void set(int value, int mode) {
		throw new IllegalStateException("unwritten");
	}
}
