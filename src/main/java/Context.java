public class Context {
	public Trigger trigger;
	// The game screen's items: 0 the square locator, 1 the board.
	public Object[] items;
	public Cursor cursor;
}
