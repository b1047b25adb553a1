public class SettingsFrame extends Frame {
	public SettingsFrame(int type, int pack) {
		super(type, pack);
		this.back = 0;
	}

	// The start-up question: sound on (-74) or off (-73), then the next screen.
	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		BoardUtil.addItem(1, -74, this);
		BoardUtil.addItem(2, -73, this);
	}

	public boolean onCommand(int command) {
		// Whichever answer is chosen, Frame handles it first and the question then closes with
		// -76.
		super.onCommand(command);
		close(-76);
		return true;
	}
}
