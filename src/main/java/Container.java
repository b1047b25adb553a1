/**
 * Shape with a fill colour, padding, alignment and a horizontal scroll; Machine.configure sets the
 * message box's fill colour through it.
 */
public class Container extends Shape {
	public int fillColor;
	public short paddingX;
	public short paddingY;
	public byte alignment;
	public short scrollX;
}
