/**
 * Rectangles kept as parallel short arrays of x, y, width and height plus an int area, with
 * rectCount of them held.
 */
public class DirtyRects {
	public short[] rectX;
	public short[] rectY;
	public short[] rectWidth;
	public short[] rectHeight;
	public int[] rectArea;
	public int rectCount;
	public int mergeSlack;
}
