public class HelpFrame extends Frame {
	public HelpFrame(int type, int pack) {
		super(type, pack);
	}

	// A title and a text that scrolls with up and down; back returns. Over the game screen (type 28,
	// which back during a game and -78 put it on) it is the game's menu: entries go back to the
	// game (-76), save it (-77), start it again (-8), end it (-51), go to the title (-39) or quit
	// (-13), and the text scrolls with left and right; its text is the help of the game it is over.
	public void onStart() {
		super.onStart();
		Surface under = null;
		// Walks the stack from the bottom to find the frame directly under this one; under stays
		// null when this is the bottom.
		for (Surface frame = Machine.app.board.frameStack.first; frame != null && frame != this; frame = frame.next) {
			under = frame;
		}
		boolean inGame = under != null && ((Frame) under).type == 28;
		BoardUtil.setTitle(inGame ? 8 : 0, this);
		// Text 9 is only for the level game's menu; the classic game and the plain help use text
		// 1.
		BoardUtil.setBody(inGame && !BoardUtil.isClassicGame(Machine.gameState) ? 9 : 1, this);
		if (inGame) {
			int[] commands = new int[]{-76, -77, -8, -51, -39, -13};
			for (int i = 0; i < commands.length; i++) {
				BoardUtil.addItem(2 + i, commands[i], this);
			}
		}
	}

	public void onKeyDown(int key) {
		int lane = BoardUtil.mapKey(key, Machine.loop);
		// With the game's entries, up and down move the selection, so the text scrolls with left
		// (3) and right (4).
		if (this.state == 6 && this.itemCount > 1 && (lane == 3 || lane == 4)) {
			BoardUtil.scrollBody(lane == 3 ? -1 : 1, this);
			Machine.invalidate(this);
			return;
		}
		super.onKeyDown(key);
	}
}
