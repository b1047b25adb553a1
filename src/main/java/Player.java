/**
 * Widget for a player: its slots, weapon surface, marker item, sprite and layer.
 */
public class Player extends Widget {
	public Slot[] slots;
	public Surface weapon;
	public MenuItem marker;
	public Sprite sprite;
	public Layer layer;

	public void setActive(boolean active) {
		throw new IllegalStateException("unwritten");
	}
}
