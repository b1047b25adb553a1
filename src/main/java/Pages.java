/**
 * Layout holding an array of widgets with a count, a selected index and a last selected index.
 */
public class Pages extends Layout {
	public Widget[] items;
	public int count;
	public int selected;
	public int lastSelected;

	public void refresh() {
		throw new IllegalStateException("unwritten");
	}
}
