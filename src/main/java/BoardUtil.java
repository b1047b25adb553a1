public final class BoardUtil {
	public Display2 display;
	public Counter2 counter;
	public InputHandler activeScreen;
	public Renderer context;
	public Buffer primaryBuffer;
	public Buffer secondaryBuffer;
	public Text cache;
	public Header timer;
	public boolean active;
	public byte mode;
	public Text cursor;

	public static void enableInput(int value, BoardUtil board) {
		boolean enabled;
		// Any nonzero value enables input; the raw value is still kept as the screen state.
		if (value != 0) {
			enabled = true;
		} else {
			enabled = false;
		}
		setEnabled(enabled, board.activeScreen);
		setControlEnabled(enabled, (Control) board.activeScreen);
		// The value is truncated to a byte first, so only its low 8 bits survive, sign-extended
		// into the short.
		board.activeScreen.state = (short) (byte) value;
	}

	private static void openFrame(Frame frame, BoardUtil board) {
		Machine.pushFrame(frame, board.counter);
		showFrame(frame, board);
	}

	// Dispatches a command code; returns whether the code was handled.
	public static boolean handleCommand(int command, BoardUtil board) {
		boolean handled = true;
		Counter2 counter = board.counter;
		// The -78 frame is pushed only when the top frame has type 28, and the top is shown only
		// if that push happened.
		if (command == -78) {
			int pushed = 0;
			Counter2 current = board.counter;
			Frame top = topFrame(current);
			if (top != null && top.type == 28) {
				Machine.pushFrame(frameFor(-35, board), current);
				pushed = 1;
			}

			if (pushed != 0) {
				showFrame(topFrame(counter), board);
			}
		} else {
			handled = false;
		}

		// Codes are tried in three tiers: -78, then frame navigation, then game actions; the first
		// tier that recognises the code ends the search.
		boolean result = handled;
		if (!handled) {
			boolean found = true;
			Counter2 frames = board.counter;
			switch (command) {
				case -87:
					dismiss(board);
					break;
				case -86: {
					int[] buttonKeys = new int[]{-32, -31, -24, -30, 0};

					// The key list ends at the first 0, so the trailing 0 is a required sentinel;
					// a missing frame is skipped, not an error.
					for (int i = 0; buttonKeys[i] != 0; ++i) {
						Frame buttonFrame = frameFor(buttonKeys[i], board);
						if (buttonFrame != null) {
							Machine.pushFrame(buttonFrame, board.counter);
						}
					}

					Frame lastFrame = topFrame(board.counter);
					showFrame(lastFrame, board);
					break;
				}
				case -85: {
					popFrames(0, frames);
					Frame screen = frameFor(-33, board);
					openFrame(screen, board);
					break;
				}
				case -84: {
					popFrames(0, frames);
					Frame screen = frameFor(-32, board);
					openFrame(screen, board);
					break;
				}
				case -83: {
					Frame top = topFrame(board.counter);
					if (top != null) {
						attach(top, board.display);
					}
					break;
				}
				case -76:
					dismiss(board);
					break;
				case -65:
					popFrames(0, frames);
					break;
				// An unknown code still counts as handled here when it maps to a frame; only a
				// null frame lets it fall through to the game actions.
				default: {
					Frame frame = frameFor(command, board);
					if (frame != null) {
						openFrame(frame, board);
						break;
					}
					found = false;
					break;
				}
			}
			result = found;
		}

		if (!result) {
			Panel panel = (Panel) Machine.overlay.content;
			BoardUtil boardManager = Machine.scene.board;
			Row row = currentRow();
			boolean known = true;
			switch (command) {
				case -93:
					// With an existing save the row is not opened directly; -40 is posted instead.
					if (Machine.hasSave(row)) {
						Machine.post(-40, board);
						break;
					}
					openRow(row, board);
					break;
				case -82: {
					Scene scene = Machine.scene;
					Machine.release(scene.session.owner);
					Row sceneRow = scene.row;
					if (sceneRow.status != 1) {
						closeRow(sceneRow);
					} else {
						finishRow(sceneRow);
					}

					refresh(scene.board);
					Machine.post(-76, board);
					break;
				}
				case -81:
				case -79: {
					if (Machine.pendingState != null) {
						Machine.pendingState = null;
					}

					Slot[] playerRows = Machine.slotsOf(lastRow());
					// Exactly six player slots are cleared, so the slot array must hold at least
					// six.
					for (int i = 0; i < 6; ++i) {
						Machine.clearSlot(playerRows[i]);
					}

					if (Machine.hasSave(row)) {
						GameState state = createState(row, boardManager);
						SaveData save = Machine.loadSave(Machine.saveIndex(row), Machine.scene.session.owner);
						// Both kinds read the common state, but only kind 0 then reads level,
						// stage and two flags, in that fixed order; reordering the reads would
						// shift every later field.
						if (state.kind != 0) {
							readState(save, state);
						} else {
							readState(save, state);
							if (save.valid) {
								state.level = Machine.readValue(save);
								state.stage = Machine.readValue(save);
								boolean flagged;
								// A flag is set only when its stored value is exactly 1.
								if (Machine.readValue(save) == 1) {
									flagged = true;
								} else {
									flagged = false;
								}
								state.flagged = flagged;
								boolean locked;
								if (Machine.readValue(save) == 1) {
									locked = true;
								} else {
									locked = false;
								}
								state.locked = locked;
							}
						}

						Machine.pendingState = state;
					} else {
						GameState state = createState(row, boardManager);
						int count = countEntries(3, row);
						setEntryCount(count, state);
						int index = 0;
						int base = state.base;

						for (int i = 0; i < 4; ++i) {
							int value = row.values[i];
							int id = row.ids[i];
							Row entry = null;
							if (value != 0) {
								// Entries are numbered downward from count - 1, so with three
								// nonzero values of four the indexes are 2, 1, 0; zero values
								// leave no gap in entries.
								entry = new Row(base, count - index - 1, id, 2);
							}

							if (value != 0) {
								state.entries[index] = entry;
								++index;
							}
						}

						Machine.pendingState = state;
					}

					Machine.post(-85, board);
					break;
				}
				case -80:
					Machine.release(boardManager);
					break;
				case -77: {
					Machine.saveSession(Machine.scene.session);
					Frame activeFrame = Machine.activeFrame;
					if (activeFrame != null) {
						activeFrame.setState(1);
					}
					break;
				}
				case -75:
					showPanel(panel);
					break;
				case -74:
					Machine.setMuted(false);
					break;
				case -73:
					Machine.setMuted(true);
					break;
				case -67:
					Machine.setPaused(false);
					break;
				case -66:
					Machine.setPaused(true);
					break;
				case -22:
					Machine.release(boardManager);
					Machine.post(-84, board);
					break;
				case -18:
					Machine.clearFrames(board.counter);
					// Reopening deletes the row's save unless the row is marked to keep it.
					if (!row.keepSave) {
						deleteSave(Machine.saveIndex(row));
					}
					openRow(row, board);
					break;
				case -14:
					Machine.release(boardManager);
					Machine.post(-75, board);
					break;
				case -12:
					confirm(-10, board);
					break;
				case -11:
					Machine.clearFrames(board.counter);
					Machine.post(-10, board);
					break;
				// Codes -10, -4 and -1 all set the row's keep-save flag and variant before
				// reopening it through -93.
				case -10:
					row.variant = 1;
					row.keepSave = false;
					Machine.post(-93, board);
					break;
				case -9:
					storeState(Machine.pendingState);
					Machine.post(-85, board);
					break;
				case -6:
					confirm(-4, board);
					break;
				case -5:
					Machine.clearFrames(board.counter);
					Machine.post(-4, board);
					break;
				case -4:
					row.keepSave = true;
					Machine.post(-93, board);
					break;
				case -3:
					confirm(-1, board);
					break;
				case -2:
					Machine.clearFrames(board.counter);
					Machine.post(-1, board);
					break;
				case -1:
					row.variant = 0;
					row.keepSave = false;
					Machine.post(-93, board);
					break;
				default:
					known = false;
					break;
			}
			result = known;
		}

		return result;
	}

}
