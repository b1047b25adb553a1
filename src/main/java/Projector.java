// Locates the squares of the board shown by view on the screen.
public class Projector extends Surface {
	public BoardView view;

	// The screen point (x << 16 | y) of a square.
	public int toScreen(short cell) {
		// Example: x 10 and y 20 come back as 10 << 16 | 20, which is 655380.
		return this.view.project(cell, cell, 0, 0);
	}
}
