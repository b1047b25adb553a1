public class Brush2 extends Shape {
	public int count;
	public Segment[] segments;
	public Segment[] anchors;

	public int getScale() {
		throw new IllegalStateException("unwritten");
	}

	public int project(short x, short y, int progress, int height) {
		throw new IllegalStateException("unwritten");
	}
}
