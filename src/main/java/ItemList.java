/**
 * Holds a single int size.
 */
public class ItemList {
	public int size;
}
