/**
 * Widget with an indicator label; Machine.buildScene gives the game screen's badge a new Indicator
 * for it.
 */
public class Badge extends Widget {
	public Indicator label;
}
