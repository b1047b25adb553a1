/**
 * Scene of a session: its store, row, BoardUtil, tab and button items and an overlay item, with
 * width and height queries.
 */
public class Scene {
	public Store session;
	public Row row;
	public BoardUtil board;
	public MenuItem[] tabs;
	public MenuItem[] buttons;
	public MenuItem overlay;

	public int getWidth() {
		throw new IllegalStateException("unwritten");
	}

	public int getHeight() {
		throw new IllegalStateException("unwritten");
	}
}
