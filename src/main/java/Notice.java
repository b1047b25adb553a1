// A message shown in the game screen's probe (a Toggle: its messages are the frames it holds).
// Taking it down (BoardUtil.setEnabled(false, probe) pops it) hides the message box.
public class Notice extends Frame {
	public Probe probe;

	public Notice(Probe probe) {
		super(0, 0);
		this.probe = probe;
	}

	public void onDestroy() {
		super.onDestroy();
		BoardUtil.hideProbe(this.probe);
	}
}
