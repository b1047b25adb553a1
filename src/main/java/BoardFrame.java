public class BoardFrame extends Frame {
	public BoardFrame(int type, int style) {
		super(type, style);
	}
}
