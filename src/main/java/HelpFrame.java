public class HelpFrame extends Frame {
	public HelpFrame(int type, int style) {
		super(type, style);
	}
}
