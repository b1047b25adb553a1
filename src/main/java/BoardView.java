// The game screen's board: its squares seen from above, the players' tokens on them (anchors,
// one a row), and the destinations a move may take (segments, count of them in use).
public class BoardView extends PlayerBoard {
	public int count;
	public Segment[] segments;
	public Segment[] anchors;

	// Pixels a board unit (16.16): the boards are 208 units across, fitted to the screen below
	// the players' panel (TOP pixels).
	public int getScale() {
		// The board fits the smaller of the width and the height left below the panel.
		int size = this.width < this.height - TOP ? this.width : this.height - TOP;
		// It leaves 8 pixels in all around the board. For example, 240 x 320: size 240, and (232
		// << 16) / 208 = 73098, about 1.115 pixels a unit.
		return ((size - 8) << 16) / 208;
	}

	public static final int TOP = 30;

	// The screen point (x << 16 | y) on the way from square from to square to, at progress
	// (16.16, 0 at from), lifted by height (16.16 pixels); the board's centre is that of the
	// screen below the players' panel.
	public int project(short from, short to, int progress, int height) {
		BoardData board = this.board;
		// Square s's record offset is the short at 16 + 2s, after the 16-byte header.
		int fromRecord = Machine.wordAt(16 + from * 2, board);
		int toRecord = Machine.wordAt(16 + to * 2, board);
		// A record starts with its x short.
		int fromX = Machine.wordAt(fromRecord, board);
		int fromY = BoardUtil.getSquareY(from, board);
		// The product is taken in long so that a long way at full progress (65536) cannot overflow
		// before the shift.
		int x = fromX + (int) ((long) (Machine.wordAt(toRecord, board) - fromX) * progress >> 16);
		int y = fromY + (int) ((long) (BoardUtil.getSquareY(to, board) - fromY) * progress >> 16);
		int scale = getScale();
		int screenX = this.width / 2 + (int) ((long) x * scale >> 16);
		// The lift moves the point up the screen; height is 16.16, so only whole pixels count.
		int screenY = TOP + (this.height - TOP) / 2 + (int) ((long) y * scale >> 16) - (height >> 16);
		// y is masked to 16 bits so that a negative y does not spill its sign into the x half.
		return (screenX << 16) | (screenY & 0xffff);
	}

	// The tokens leave the board.
	public void clear() {
		for (int i = 0; this.anchors != null && i < this.anchors.length; i++) {
			// Flags 0 takes the placed bit (0x4000000, Machine.place) off, so the token is no
			// longer drawn.
			this.anchors[i].flags = 0;
		}
	}

	public void paint(PaintTarget g) {
		BoardUtil.paintBoard(g, this);
	}
}
