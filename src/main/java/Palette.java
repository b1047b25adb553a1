/**
 * Holds a single color int.
 */
public class Palette {
	public int color;
}
