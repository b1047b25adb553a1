/**
 * Holds one array of short entries.
 */
public class GlyphTable {
	public short[] entries;
}
