/**
 * Pairs one Shape style with the array of Tab entries it holds.
 */
public class TabBar {
	public Shape style;
	public Tab[] tabs;
}
