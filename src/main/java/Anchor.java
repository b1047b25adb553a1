/**
 * Container with two text fields and two canvases; Machine.buildScene hangs one in the game
 * screen's entry as its anchor.
 */
public class Anchor extends Container {
	public Field title;
	public Field subtitle;
	public Canvas1 selected;
	public Canvas1 previous;
}
