/**
 * Widget holding a panel and an int result, with an onShow hook.
 */
public class Popup extends Widget {
	public Panel panel;
	public int result;

	public void onShow() {
		throw new IllegalStateException("unwritten");
	}
}
