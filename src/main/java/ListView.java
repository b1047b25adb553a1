/**
 * Container with previous and next arrows, a content container, itemCount widgets, flags and the
 * selected widget.
 */
public class ListView extends Container {
	public Panel nextArrow;
	public Panel prevArrow;
	public Container content;
	public int itemCount;
	public int flags;
	public Widget[] items;
	public Widget selection;
}
