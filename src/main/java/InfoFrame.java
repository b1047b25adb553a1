public class InfoFrame extends Frame {
	public InfoFrame(int type, int pack) {
		super(type, pack);
	}

	// A title and a text that scrolls with up and down; back returns.
	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		BoardUtil.setBody(1, this);
	}
}
