/**
 * Two text arrays, each with its own count of entries in use, plus a mode and a source label;
 * Game.options holds one.
 */
public class Category {
	public int mode;
	public Text[] owned;
	public int ownedCount;
	public int count;
	public Text[] entries;
	public int entryCount;
	public Label source;
}
