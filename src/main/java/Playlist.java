public class Playlist {
	public Trigger trigger;
	// The game screen's items: 0 the figure that locates squares, 1 the board.
	public Object[] items;
}
