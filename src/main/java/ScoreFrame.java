public class ScoreFrame extends Frame {
	public Stats stats;

	public ScoreFrame(int type, int pack) {
		super(type, pack);
	}

	// The player's statistics per category and overall; one entry resets them (1), one goes back.
	public void onStart() {
		super.onStart();
		// Stats are built anew from the app profile's records each time the screen starts.
		this.stats = new Stats(0, Machine.app.profile.records);
		BoardUtil.setTitle(0, this);
		this.body = BoardUtil.addField(BoardUtil.statisticsText(this.stats.tracker, this), BoardUtil.newFont(0, 0), 0xffffff, 0, this);
		BoardUtil.addItem(11, 1, this);
		BoardUtil.addItem(12, this.back, this);
	}

	public boolean onCommand(int command) {
		if (command == 1) {
			BoardUtil.resetScores(this);
			// Command 1 is consumed here, so Frame's handling never sees it.
			return true;
		}
		return super.onCommand(command);
	}
}
