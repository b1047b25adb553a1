// The level game (-16, variant 1): the level the slot has reached, started by -79.
public class MapFrame extends Frame {
	public MapFrame(int type, int pack) {
		super(type, pack);
		// The screens under it were cleared when the game was confirmed: back is the title.
		this.back = -84;
	}

	// Title 0, text 1, then the entry that starts the level.
	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		BoardUtil.setBody(1, this);
		BoardUtil.addItem(2, -79, this);
	}

	public boolean onCommand(int command) {
		if (command == -79) {
			// One player, at the slot's level (size), whose goal is that level's.
			Row row = Machine.game.activeRow;
			BoardUtil.resetSlots(row);
			row.type = BoardUtil.getLevelGoal(row.size);
		}
		// Only -79 prepares the slot. Every command, -79 included, then goes on to Frame's own
		// handling.
		return super.onCommand(command);
	}
}
