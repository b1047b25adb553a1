/**
 * Message box body: insets are left, right, top and bottom padding, offset is the title's height,
 * and field holds the text.
 */
public class Counter extends Container {
	public Field field;
	public short offset;
	public short[] insets;
	public int[] values;
	public short total;
	public short[] data;
	public Gauge gauge;
	public int max;
	public boolean active;
}
