/**
 * Pairs a fill with a palette; Machine.palette builds palettes whose colour 0 paints the screen
 * black.
 */
public class Binding {
	public Fill fill;
	public Palette palette;
}
