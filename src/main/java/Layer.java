/**
 * Widget that carries a sheet; Machine.popupLayer is one, and its read throws
 * IllegalStateException on every call.
 */
public class Layer extends Widget {
	public Sheet sheet;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
