/**
 * Container with a content group and a menu-item caption; Machine hangs the row markers and the
 * board's scroll arrows in one.
 */
public class Layout extends Container implements Motion, Focusable {
	public Group content;
	public MenuItem caption;
	public Object config;

	public void setEnabled(boolean enabled) {
		throw new IllegalStateException("unwritten");
	}

	public void dispose() {
		throw new IllegalStateException("unwritten");
	}
}
