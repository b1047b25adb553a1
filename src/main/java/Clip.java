/**
 * Parameter type of Machine.trigger and postDefaultAction; its read method throws
 * IllegalStateException whenever it is called.
 */
public class Clip {
	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
