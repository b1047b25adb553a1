public class OptionsFrame extends Frame {
	public int first;
	public int last;
	public int start;
	public int on;
	public int off;
	public boolean shownMuted;
	public boolean shownVibration;

	// The pack holds the title at 0, the words for a choice that is on and off at on and off, and
	// one label per choice from first (the sound) to last (vibration), "%Z" standing for the word.
	public OptionsFrame(int type, int pack, int first, int last, int selected, int on, int back, int off) {
		super(type, pack);
		this.first = first;
		this.last = last;
		this.start = selected;
		this.on = on;
		this.back = back;
		this.off = off;
	}

	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		BoardUtil.showOptions(this);
		// This is set after showOptions has built the entries, so the choice given to the
		// constructor is selected on opening.
		this.selected = this.start;
	}

	// A choice taken posts its code; its entry shows the new state once the command has run.
	public void update(int now, int delta) {
		super.update(now, delta);
		Settings settings = BoardUtil.getSettings();
		// Entries are rebuilt only in state 6, and only when muted or vibration differs from the
		// shown values. On every other frame they are left as they are.
		if (this.state == 6 && (settings.muted != this.shownMuted || settings.vibration != this.shownVibration)) {
			BoardUtil.showOptions(this);
		}
	}
}
