/**
 * Widget made with a kind argument; a banner keeps one as its frame.
 */
public class Border extends Widget {
	public Border(int kind) {
	}
}
