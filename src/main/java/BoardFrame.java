// The classic game's players (-16, variant 0): each entry seats them and starts the game (-79).
public class BoardFrame extends Frame {
	public BoardFrame(int type, int pack) {
		super(type, pack);
		// The screens under it were cleared when the game was confirmed: back is the title.
		this.back = -84;
	}

	// Title 0, then: one player against the machine, two, three or four players.
	public void onStart() {
		super.onStart();
		BoardUtil.setTitle(0, this);
		for (int i = 0; i < 4; i++) {
			BoardUtil.addItem(1 + i, -79, this);
		}
	}

	public boolean onCommand(int command) {
		if (command == -79) {
			// Entry 0 is the game against the machine (second argument 1). Entry n of the others
			// seats n + 1 players and no computer.
			if (this.selected == 0) {
				BoardUtil.seatPlayers(1, 1, Machine.game.activeRow);
			} else {
				BoardUtil.seatPlayers(this.selected + 1, 0, Machine.game.activeRow);
			}
		}
		return super.onCommand(command);
	}
}
