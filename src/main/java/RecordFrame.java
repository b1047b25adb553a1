public class RecordFrame extends Frame {
	public RecordFrame(int type, int style) {
		super(type, style);
	}
}
