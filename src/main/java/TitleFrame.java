public class TitleFrame extends Frame {
	public TitleFrame(int type, int pack) {
		super(type, pack);
		// The title menu is the bottom screen: there is nothing to go back to.
		this.back = 0;
	}

	// One entry for each command that only this menu posts; the last (0) exits.
	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		int[] commands = new int[]{-3, -12, -6, -42, -35, -36, -43, -46, -47, 0};
		for (int i = 0; i < commands.length; i++) {
			// Buy (-46) is offered only where the store gives this game a buy address.
			if (commands[i] != -46 || BoardUtil.hasBuyUrl(Machine.game.config.prefix, Machine.session)) {
				// Items take 1 + their list index, so a skipped Buy leaves number 8 unused.
				BoardUtil.addItem(1 + i, commands[i], this);
			}
		}
	}

	public boolean onCommand(int command) {
		// Command 0, the last entry, exits the app; every other command goes to Frame.
		if (command == 0) {
			BoardUtil.exit(Machine.app);
			return true;
		}
		return super.onCommand(command);
	}
}
