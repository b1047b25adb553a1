import java.util.Vector;

// The display's layer of game screens. It is the game's clock: the steps time themselves by it.
public class GameLayer extends Clock {
	public Vector nodes = new Vector();

	public void add(Surface node) {
		this.nodes.addElement(node);
	}

	public void remove(Object item) {
		this.nodes.removeElement(item);
	}

	// Moves the clock to time; a banner that has shown for its duration goes.
	public void advance(int time, int delta) {
		this.time = time;
		// size() is read on each pass.
		for (int i = 0; i < this.nodes.size(); i++) {
			Object item = this.nodes.elementAt(i);
			if (item instanceof Node) {
				Banner banner = ((Node) item).banner;
				if (banner != null && banner.field != null && banner.field.visible) {
					banner.shown += delta;
					// duration is in tenths and shown in ms: a duration of 15 goes after 1500 ms.
					if (banner.shown >= banner.duration * 100) {
						// Reset so that the next showing of the banner counts from zero.
						banner.shown = 0;
						BoardUtil.showBanner(false, banner);
					}
				}
			}
		}
	}
}
