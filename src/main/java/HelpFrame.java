public class HelpFrame extends Frame {
	public HelpFrame(int type, int style) {
		super(type, style);
	}

	// A title and a text that scrolls with up and down; back returns.
	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		BoardUtil.setBody(1, this);
	}
}
