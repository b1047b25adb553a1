/**
 * Container with a cursor and an array of short values.
 */
public class PlayerHeader extends Container {
	public int cursor;
	public short[] values;
}
