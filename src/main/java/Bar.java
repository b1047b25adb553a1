/**
 * Pair of surfaces, left and right; Machine.buildScene gives the game screen's bar a new one for
 * each.
 */
public class Bar {
	public Surface left;
	public Surface right;
}
