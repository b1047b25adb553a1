public class ScoreFrame extends Frame {
	public ScoreFrame(int type, int style) {
		super(type, style);
	}
}
