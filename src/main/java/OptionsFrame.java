public class OptionsFrame extends Frame {
	public OptionsFrame(int type, int style, int first, int last, int selected, int count, int back, int lines) {
		super(type, style);
	}
}
