public class TitleFrame extends Frame {
	public TitleFrame(int type, int style) {
		super(type, style);
	}
}
