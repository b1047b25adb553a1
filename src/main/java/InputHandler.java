/**
 * Control with an active flag; its read method throws IllegalStateException on every call.
 */
public class InputHandler extends Control {
	public boolean active;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
