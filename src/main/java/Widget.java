/**
 * A Surface with an int state; clear and getFocusTarget throw IllegalStateException unless a
 * subclass overrides them.
 */
public class Widget extends Surface {
	public int state;

	public void clear() {
		throw new IllegalStateException("unwritten");
	}

	public Widget getFocusTarget() {
		throw new IllegalStateException("unwritten");
	}
}
