/**
 * Widget holding an animation surface, a frame number and fixed width and height flags.
 */
public class Sprite extends Widget {
	public Surface animation;
	public int frame;
	public boolean fixedWidth;
	public boolean fixedHeight;
}
