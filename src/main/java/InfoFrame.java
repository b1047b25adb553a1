public class InfoFrame extends Frame {
	public InfoFrame(int type, int style) {
		super(type, style);
	}
}
