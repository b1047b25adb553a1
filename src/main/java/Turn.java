/**
 * Holds a single Row reference named player and nothing more.
 */
public class Turn {
	public Row player;
}
