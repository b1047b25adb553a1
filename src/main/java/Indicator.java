public class Indicator extends Widget {
	public int value;
	public int row;
	public int frameBits;
	public short offsetX;
	public short offsetY;

	// Whether it takes part: its value is live (shown or not, as setActive(boolean, Surface) says).
	public void setActive(boolean active) {
		this.active = active;
		Machine.invalidate(this);
	}

	public boolean active;
}
