// The board's squares as the view goes to them (BoardUtil.centerOn).
public class Grid extends Projector {
	// The view on square id (Machine.viewX, viewY; x << 16 | y): where its middle stands for the
	// square (BoardUtil.locateSquare), from the middle of the screen.
	public int positionOf(short id) {
		int middle = BoardUtil.locateSquare(id, this.view.board);
		// Each half is cut to a short, and packShorts puts x in the high 16 bits and y in the low.
		return BoardUtil.packShorts((short) ((middle >> 16) - 120), (short) (middle - 152));
	}

	// Where square id shows on the screen with the view on it.
	public int anchorOf(short id) {
		int point = toScreen(id);
		int position = positionOf(id);
		// Each half is subtracted on its own, so a borrow in y does not reach x.
		return BoardUtil.packShorts((short) ((point >> 16) - (position >> 16)), (short) (point - position));
	}
}
