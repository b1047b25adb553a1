// A message shown in the game screen's message box (a Toggle: its messages are the frames it holds).
// Taking it down (BoardUtil.setEnabled(false, messageBox) pops it) hides the message box.
public class Notice extends Frame {
	public MessageBox messageBox;

	public Notice(MessageBox messageBox) {
		super(0, 0);
		this.messageBox = messageBox;
	}

	public void onDestroy() {
		super.onDestroy();
		// Frame's own teardown runs first. The box is then hidden whenever the notice is
		// destroyed.
		BoardUtil.hideMessageBox(this.messageBox);
	}
}
