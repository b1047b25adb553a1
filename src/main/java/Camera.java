/**
 * Groups a renderer and a sheet image with a short origin and an int scale.
 */
public class Camera {
	public Renderer renderer;
	public Sheet image;
	public short originX;
	public short originY;
	public int scale;
}
