// The game screen's board: its squares seen from above, and the players' tokens on them.
public class Brush2 extends Handler {
	public int count;
	public Segment[] segments;
	public Segment[] anchors;

	// Pixels a board unit (16.16): the boards are 208 units across, fitted to the screen.
	public int getScale() {
		int size = this.width < this.height ? this.width : this.height;
		return ((size - 8) << 16) / 208;
	}

	// The screen point (x << 16 | y) of board point x, y (from the board's centre, in the middle
	// of the screen), lifted by height (16.16 pixels).
	public int project(short x, short y, int progress, int height) {
		int scale = getScale();
		int screenX = this.width / 2 + (int) ((long) x * scale >> 16);
		int screenY = this.height / 2 + (int) ((long) y * scale >> 16) - (height >> 16);
		return (screenX << 16) | (screenY & 0xffff);
	}

	// The tokens leave the board.
	public void clear() {
		for (int i = 0; this.segments != null && i < this.segments.length; i++) {
			this.segments[i].flags = 0;
		}
	}

	public void paint(Canvas2 g) {
		BoardUtil.paintBoard(g, this);
	}
}
