/**
 * Container with a badge and an array of icon objects.
 */
public class ScorePanel extends Container {
	public Badge badge;
	public Object[] icons;
}
