/**
 * Holds a single int id.
 */
public class Item {
	public int id;
}
