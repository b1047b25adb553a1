public class Cursor {
	// The square the cursor marks on the board.
	public short square;
}
