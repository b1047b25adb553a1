public class Cursor2 {
	public Surface surface;
	public Label label;
	public short left;
	public short top;
	public short width;
	public short height;
	public boolean enabled;

	public void setVisible(boolean visible) {
		throw new IllegalStateException("unwritten");
	}
}
