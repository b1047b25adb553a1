public class ListFrame extends Frame {
	public ListFrame(int type, int style) {
		super(type, style);
	}
}
