/**
 * Widget that keeps its pixels as a short array.
 */
public class Picture extends Widget {
	public short[] pixels;
}
