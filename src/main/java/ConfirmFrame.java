public class ConfirmFrame extends Frame {
	public ConfirmFrame(int type, int pack) {
		super(type, pack);
	}

	// The question before a new game, or before resuming the saved one (yes posts -5): yes posts
	// the code its opener set, no goes back.
	public void onStart() {
		super.onStart();
		// Resuming (-5) uses texts 4 and 5; any other code uses texts 0 and 1.
		int text = this.yes == -5 ? 4 : 0;
		BoardUtil.setTitle(text, this);
		BoardUtil.setBody(text + 1, this);
		// Entry 0 posts the code set by the opener, entry 1 goes back.
		BoardUtil.addItem(2, this.yes, this);
		BoardUtil.addItem(3, this.back, this);
	}

	// What yes posts: set by BoardUtil.confirm (the new-game commands -2, -11, -5).
	public int yes;
}
