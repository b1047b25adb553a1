/**
 * A Widget that holds a Panel, a focused Widget and a GameLayer.
 */
public class View extends Widget {
	public Panel panel;
	public Widget focus;
	public GameLayer layer;
}
