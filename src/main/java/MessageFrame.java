public class MessageFrame extends Frame {
	public int yes;
	public int no;
	public int text;

	// The pack holds "yes" at 0, "no" at 1 and the messages at their own indexes.
	public MessageFrame(int type, int pack, int yes, int no, int text) {
		super(type, pack);
		this.yes = yes;
		this.no = no;
		this.text = text;
		// Going back sends the same command as choosing no.
		this.back = no;
	}

	public void onStart() {
		super.onStart();
		BoardUtil.setBody(this.text, this);
		BoardUtil.addItem(0, this.yes, this);
		BoardUtil.addItem(1, this.no, this);
	}
}
