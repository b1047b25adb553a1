public class Segment extends Shape {
	public short destX;
	public short destY;
	public int flags;
	public int mode;

	public Segment(short x, short y, int a, int b) {
	}

	// The height in its stack that a token is drawn at.
	public int layer;
}
