/**
 * Holds a pipeline; draw takes a sheet, a surface, a position, an offset and two flip flags.
 */
public class Renderer {
	public Pipeline pipeline;

	public void draw(Sheet sheet, Surface surface, short x, short y, short offsetX, short offsetY, boolean flipX, boolean flipY) {
		throw new IllegalStateException("unwritten");
	}
}
