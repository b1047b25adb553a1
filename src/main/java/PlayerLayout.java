// The players' panel of the game screen: it follows the turns once the tokens are on the board.
public class PlayerLayout extends Layout {
	public boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void dispose() {
		// setParent(null) has to take the child out of this layout, or first never changes and
		// this loop never ends.
		while (this.first != null) {
			BoardUtil.setParent((Shape) null, this.first);
		}
	}

	// The row whose turn it is (Machine.focus).
	public int focused;
}
