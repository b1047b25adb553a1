public class ConfirmFrame extends Frame {
	public ConfirmFrame(int type, int style) {
		super(type, style);
	}
}
