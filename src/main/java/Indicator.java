public class Indicator extends Widget {
	public int value;
	public int row;
	public int frameBits;
	public short offsetX;
	public short offsetY;

	public void setActive(boolean active) {
		throw new IllegalStateException("unwritten");
	}
}
