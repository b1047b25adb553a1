/**
 * Sprite with width, height and a saved size; its updateBounds throws IllegalStateException on
 * every call.
 */
public class Entity {
	public Sprite sprite;
	public short[] savedSize;
	public short width;
	public short height;

	public void updateBounds() {
		throw new IllegalStateException("unwritten");
	}
}
