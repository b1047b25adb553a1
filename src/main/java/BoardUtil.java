/*
 * Static helpers that run a J2ME board-and-question game. handleCommand and runCommands turn
 * posted command codes into frames pushed on the board's FrameStack. setupMachines, executeBlock,
 * handleStepCommand and applyStepExit drive a turn as a graph of step machines, and each machine's
 * kind picks what its step does. Pack data flows from loadResource through advanceState and
 * readValue into pipeline slots, which getSlotValue and its typed wrappers read back. State is
 * shared mostly through Machine statics, above all Machine.gameState with its rows, question and
 * chosen path; initApp creates these shared objects and startApp then starts the thread whose
 * runFrame calls tickApp to drain input, run posted commands, load waiting resources and update
 * the top frame.
 */
import java.io.ByteArrayInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

/**
 * The class holds both static helpers and a few per-instance fields; the app's board instance,
 * made by initApp with BoardUtil(0, 0), carries the display and the frame stack that handleCommand
 * reads.
 */
public final class BoardUtil {
	public AppDisplay display;
	/**
	 * Stack of screens; getFrame returns its current (top) frame, and handleCommand, paintFrame
	 * and tickApp all read this one stack, while runCommands drains its posted array.
	 */
	public FrameStack frameStack;
	/**
	 * Screen whose toggle state enableInput and applyInputChange change; enableInput needs it
	 * non-null and also casts it to Control.
	 */
	public InputHandler activeScreen;
	public Renderer context;
	public Buffer primaryBuffer;
	public Buffer secondaryBuffer;
	/**
	 * Parallel lists for lookupValue: a key's position in lookupKeys picks the entry at the same
	 * position in lookupValues. Constructor kind 2 creates both.
	 */
	public Text lookupKeys;
	/**
	 * Font face whose field setIndexed binds and wraps; releaseField and resetCurrent unbind that
	 * field again.
	 */
	public FontFace timer;
	/**
	 * setIndexed does nothing while this is false.
	 */
	public boolean active;
	/**
	 * Set from the first argument of BoardUtil(int, int) and again by reset().
	 */
	public byte mode;
	public Text lookupValues;
	public boolean enabled;
	public Text label;
	public Slot primarySlot;
	public Slot secondarySlot;
	public Handler handler;
	public Text title;
	public CacheEntry cacheEntry;
	public Buffer buffer;
	public Buffer backBuffer;
	public Record record;
	public Item item;
	public MenuItem menuItem;
	public Text caption;
	public Resource resource;
	public Sequence sequence;
	public byte state;
	public CommandTarget target;
	public Overlay overlay;
	public Menu menu;

	/**
	 * Any non-zero value means enabled; it is applied to the active screen both as a toggle and as
	 * a control, and the value itself is then stored in the screen's state.
	 */
	public static void enableInput(int value, BoardUtil board) {
		boolean enabled;
		if (value != 0) {
			enabled = true;
		} else {
			enabled = false;
		}
		setEnabled(enabled, board.activeScreen);
		setControlEnabled(enabled, (Control) board.activeScreen);
		// The cast through byte keeps only the low eight bits with their sign, so 300 is stored as
		// 44 and 255 as -1.
		board.activeScreen.state = (short) (byte) value;
	}

	/**
	 * Pushing before showing makes the new frame the stack's top by the time it is attached to the
	 * display.
	 */
	private static void openFrame(Frame frame, BoardUtil board) {
		Machine.pushFrame(frame, board.frameStack);
		showFrame(frame, board);
	}

	// Dispatches a command code; returns whether the code was handled.
	public static boolean handleCommand(int command, BoardUtil board) {
		// Handling runs in three tiers: command -78 first, then the frame commands, then the game
		// commands. Each tier runs only when the one before left the command unhandled, and the
		// answer of the last tier that ran is returned.
		boolean handled = true;
		FrameStack counter = board.frameStack;
		// -78 pushes the -35 frame over the current top, but only when that top has type 28, the
		// first argument -33's GameScene is built with; on any other top nothing happens and the
		// command still counts as handled.
		if (command == -78) {
			int pushed = 0;
			FrameStack current = board.frameStack;
			Frame top = getFrame(current);
			if (top != null && top.type == 28) {
				Machine.pushFrame(createFrameExt(-35, board), current);
				pushed = 1;
			}

			if (pushed != 0) {
				// counter is the same stack as current, so this shows the frame that was just
				// pushed.
				showFrame(getFrame(counter), board);
			}
		} else {
			handled = false;
		}

		boolean result = handled;
		if (!handled) {
			boolean found = true;
			FrameStack frames = board.frameStack;
			// found starts true and only the default case clears it, so every listed code counts
			// as handled even when it changes nothing, for example -83 with an empty stack.
			switch (command) {
				case -87:
					closeTopFrame(board);
					break;
				case -86: {
					// Frames are pushed in array order, so the -30 frame ends on top and is the
					// one shown; the trailing 0 stops the loop, and a null from createFrameExt is
					// skipped rather than pushed.
					int[] buttonKeys = new int[]{-32, -31, -24, -30, 0};

					for (int i = 0; buttonKeys[i] != 0; ++i) {
						Frame buttonFrame = createFrameExt(buttonKeys[i], board);
						if (buttonFrame != null) {
							Machine.pushFrame(buttonFrame, board.frameStack);
						}
					}

					Frame lastFrame = getFrame(board.frameStack);
					showFrame(lastFrame, board);
					break;
				}
				case -85: {
					// -85 pops until the top has depth 0 or the stack is empty, then opens the -33
					// game scene; popFramesTo pops at least one frame even when the top is already
					// at depth 0.
					popFramesTo(0, frames);
					Frame screen = createFrameExt(-33, board);
					openFrame(screen, board);
					break;
				}
				case -84: {
					popFramesTo(0, frames);
					Frame screen = createFrameExt(-32, board);
					openFrame(screen, board);
					break;
				}
				// -83 attaches the current top to the display again without pushing anything.
				case -83: {
					Frame top = getFrame(board.frameStack);
					if (top != null) {
						attach(top, board.display);
					}
					break;
				}
				// -76, like -87, pops one frame and shows whatever is then on top; with nothing
				// left the display keeps the frame it had.
				case -76:
					closeTopFrame(board);
					break;
				case -65:
					popFramesTo(0, frames);
					break;
				default: {
					// Any other code is tried as a screen code; createFrameExt and createFrame
					// give null for unknown codes, which lets the command fall through to the game
					// tier.
					Frame frame = createFrameExt(command, board);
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
			// The game tier reads the overlay's panel, the scene's board and the active slot row
			// up front; row is the slot being started, continued or deleted.
			Panel panel = (Panel) Machine.overlay.content;
			BoardUtil boardManager = Machine.scene.board;
			Row row = getActiveSlot();
			boolean known = true;
			switch (command) {
				// -93 starts the slot: with a save it posts -40, whose message frame is built with
				// -81 and -18 as its two codes; without one it opens the slot's screen through
				// openRow.
				case -93:
					if (Machine.hasSave(row)) {
						Machine.post(-40, board);
						break;
					}
					openRow(row, board);
					break;
				case -82: {
					// -82 releases the session owner, resets or finishes the scene's row depending
					// on its status, rebuilds the stack with the title menu under the top frame,
					// then posts -76 so that top frame is popped.
					Scene scene = Machine.scene;
					Machine.release(scene.session.owner);
					Row sceneRow = scene.row;
					if (sceneRow.status != 1) {
						resetSlot(sceneRow);
					} else {
						finishRow(sceneRow);
					}

					putTitleUnderTop(scene.board);
					Machine.post(-76, board);
					break;
				}
				case -81:
				case -79: {
					// -81 and -79 build the next game as Machine.pendingState, either from the
					// slot's save or from its seats, and then post -85 to open the game scene.
					if (Machine.pendingState != null) {
						Machine.pendingState = null;
					}

					// The first six slots of the active slot's rows are cleared; slotsOf must
					// return at least six entries.
					Slot[] playerRows = Machine.slotsOf(getActiveSlot());
					for (int i = 0; i < 6; ++i) {
						Machine.clearSlot(playerRows[i]);
					}

					if (Machine.hasSave(row)) {
						GameState state = createState(row, boardManager);
						SaveData save = Machine.loadSave(Machine.saveIndex(row), Machine.scene.session.owner);
						// Every kind reads the shared state block; kind 0 then reads four more
						// values when the save is valid: level, stage, and the flagged and locked
						// values, where only 1 counts as true.
						if (state.kind != 0) {
							readState(save, state);
						} else {
							readState(save, state);
							if (save.valid) {
								state.level = Machine.readValue(save);
								state.stage = Machine.readValue(save);
								boolean flagged;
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
						// Without a save the seats decide the players: count is the number of
						// seats whose value shares a bit with 3, and resetPlayers makes that many
						// empty rows.
						int count = countMatchingBits(3, row);
						resetPlayers(count, state);
						int index = 0;
						int base = state.base;

						// Occupied seats fill rows from index 0 upward while their second argument
						// counts down: with seat values 1, 1, 0, 1 count is 3, and the rows get 2,
						// 1 and 0 with the ids of seats 0, 1 and 3.
						for (int i = 0; i < 4; ++i) {
							int value = row.values[i];
							int id = row.ids[i];
							Row entry = null;
							if (value != 0) {
								entry = new Row(base, count - index - 1, id, 2);
							}

							if (value != 0) {
								state.rows[index] = entry;
								++index;
							}
						}

						Machine.pendingState = state;
					}

					// -85 pops to depth 0 and opens the -33 game scene, which createFrameExt
					// builds with Machine.startPendingGame().
					Machine.post(-85, board);
					break;
				}
				case -80:
					Machine.release(boardManager);
					break;
				case -77: {
					// -77 saves the scene's session and puts Machine.activeFrame, when there is
					// one, into state 1.
					Machine.saveSession(Machine.scene.session);
					Frame activeFrame = Machine.activeFrame;
					if (activeFrame != null) {
						activeFrame.setState(1);
					}
					break;
				}
				case -75:
					closeApp(panel);
					break;
				// -74 and -73 switch muting off and on; -67 and -66 do the same for the
				// vibration-off flag. showOptions gives its entries these codes.
				case -74:
					Machine.setMuted(false);
					break;
				case -73:
					Machine.setMuted(true);
					break;
				case -67:
					Machine.setVibrationOff(false);
					break;
				case -66:
					Machine.setVibrationOff(true);
					break;
				// -22 releases the board manager and opens the title menu through -84; -14 instead
				// goes on to -75, which closes the app.
				case -22:
					Machine.release(boardManager);
					Machine.post(-84, board);
					break;
				// -18 clears all frames and deletes the slot's save unless keepSave is set, then
				// opens the slot; -4 sets keepSave before reaching -93, so a save taken into -18
				// after -4 survives.
				case -18:
					Machine.clearFrames(board.frameStack);
					if (!row.keepSave) {
						deleteSave(Machine.saveIndex(row));
					}
					openRow(row, board);
					break;
				case -14:
					Machine.release(boardManager);
					Machine.post(-75, board);
					break;
				// Three confirm chains share one shape: -12, -6 and -3 open the confirm frame with
				// yes set to -11, -5 and -2; those clear all frames and post -10, -4 and -1, which
				// set the slot's variant or keepSave and post -93.
				case -12:
					confirm(-10, board);
					break;
				case -11:
					Machine.clearFrames(board.frameStack);
					Machine.post(-10, board);
					break;
				case -10:
					// -10 chooses variant 1, which createState turns into the level game, and -1
					// variant 0; both clear keepSave, so taking -18 from the -40 frame afterwards
					// deletes the save.
					row.variant = 1;
					row.keepSave = false;
					Machine.post(-93, board);
					break;
				case -9:
					// -9 resets the pending game's stage, turn, rows and dice in place and reopens
					// the game scene with it.
					resetPlayerState(Machine.pendingState);
					Machine.post(-85, board);
					break;
				case -6:
					confirm(-4, board);
					break;
				case -5:
					Machine.clearFrames(board.frameStack);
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
					Machine.clearFrames(board.frameStack);
					Machine.post(-1, board);
					break;
				case -1:
					row.variant = 0;
					row.keepSave = false;
					Machine.post(-93, board);
					break;
				default:
					// An unknown code in the last tier makes handleCommand return false.
					known = false;
					break;
			}
			result = known;
		}

		return result;
	}

	/**
	 * Moves the frame to the given block and runs the opcode of the machine found there.
	 * The frame is left waiting when the opcode yields 1.
	 */
	public static void executeBlock(final int block, final ExecFrame frame) {
		// Stop the machine that is currently selected
		if (isSelected(frame)) {
			// Only a selected machine is left. setRunning marks its ticker running (state 0) when
			// the step did not finish and stopped (1) when it did, and applyStepExit gets
			// unfinished as !done, so kinds 5 and 9 commit row data only after a finished step.
			final Machine deselectedMachine = frame.machines[frame.index];
			setRunning(
				frame.done ? false : true,
				deselectedMachine
			);
			applyStepExit(!frame.done, deselectedMachine);
		}

		// The new block becomes current before its machine runs, so code in the step that reads
		// frame.index sees the new block; block -999 or an empty slot runs nothing and leaves done
		// unchanged.
		frame.index = block;
		if (isSelected(frame)) {

			final Machine machine = frame.machines[frame.index];

			// The switch is on the machine's kind, not the block index; setupMachines decides
			// which kind sits in which block, for example block 4 holds kind 9 in both graphs.
			final int opcode = machine.kind;
			int result;

switch (opcode) {

case 0: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	// Kind 0 places every row on square 0, numbers the rows' stack order in reverse row order and
	// draws each token halfway along its hop.
	final GameState state = Machine.gameState;
	final int last = state.rowCount - 1;
	final Node node = Machine.getNode(activeScene());
	final BoardView host = (BoardView) resolveSlot(1, node.context);
	setActive(false, (Surface) node.layout);

	final Entry indicatorEntry = node.entry;
	if (!Machine.isViewShown(indicatorEntry)) {
		Machine.showView(false, indicatorEntry);
	}

	// The step's clock is set as if 500 ticks had passed
	Machine.rewind(500);

	// firstRow takes the last row index, the row that gets stack position 0 below.
	Machine.firstRow = last;

	// Rows run from last to first, so order is 0 for the last row and grows toward row 0: with
	// three rows, row 2 gets 0 and row 0 gets 2.
	for (int landIdx = last; landIdx >= 0; landIdx--) {
		final int count = last - landIdx;
		final Row row = state.rows[landIdx];
		row.order = count;
		row.position = count;

		Machine.placeRow((short) 0, row.square, count, row);
		// Step 500 of 1000 with arc 5 draws each token at the middle of its hop; clampAndApply
		// caps the step only at 1000 and above, so it is not capped here.
		clampAndApply(row, landIdx, 500, 5, 1000, host);
	}
	// first = true also hands the game's board to the board view before square 0 is outlined.
	outlineSquare((short) 0, true, state, host);

	result = nextOpcode;
	break;
}

case 1: {
	result = enterAnswerStep(machine);
	break;
}

case 2: {
	// Advance
	Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	// Kind 2 ends the game with result code 2 and returns 1, so the frame waits.
	state.finished = true;
	state.options.resultCode = 2;

	result = 1;
	break;
}

case 3: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final PlayerBoard host = (PlayerBoard) resolveSlot(1, Machine.getNode(activeScene()).context);

	// Kind 3 marks the machine started; when the current row still lacks this category's wedge,
	// both layers are set to the category's frame and the row's marker gets the highlight.
	machine.started = true;

	final int col = Machine.questionCategory(state);

	// Only for a column the current row has not used yet
	if (!state.rows[state.current].wedges[col]) {
		final Pipeline pipeline = Machine.getPipeline(163860);
		final Layer first = getLayer(pipeline, 72);
		final Layer second = getLayer(pipeline, 73);
		getSlotValue(74, pipeline);

		setFrame(col, first);
		setFrame(col, second);

		Machine.attach(host.markers[Machine.gameState.current], host.highlight);
		// Effect 15 runs on the app's effect owner while the highlight shows.
		Machine.schedule(15, 65536, 0, true, Machine.app.effectOwner);

		setActive(true, host.highlight);
	}

	result = nextOpcode;
	break;
}

case 4: {
	result = Machine.advanceEntry(machine);
	break;
}

case 5: {
	// Advance
	Machine.advanceEntry(machine);
	result = 1;
	break;
}

case 6: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	// Kind 6 clears Machine.dealt and shows the question entry for the category about to be asked.
	Machine.dealt = false;

	final QuestionDeck[] decks = getDecks();
	final GameState state = Machine.gameState;
	final int col = Machine.questionCategory(state);

	final Entry highLight = Machine.currentEntry();
	if (!Machine.isViewShown(highLight)) {
		Machine.showView(false, highLight);
	}

	setActive(true, (Surface) highLight);

	if (state.options.strict && !Machine.isDeckLoaded(col, decks)) {
		setActive(true, Machine.hint());
	}

	if (Machine.isHuman(state)) {
		Machine.show(getPlayerHeader(Machine.getNode(activeScene())));
	}

	result = nextOpcode;
	break;
}

case 7: {
	// Advance entry
	Machine.advanceEntry(machine);

	Machine.gameState.frenzy = true;

	result = 1;
	break;
}

case 8: {
	result = showDiceRoll(machine);
	break;
}

case 9: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	// Lookup shortcuts
	final GameState state = Machine.gameState;
	final Node node = Machine.getNode(activeScene());
	final Context search = node.context;
	final SquareLocator locator = (SquareLocator) resolveSlot(0, search);
	final BoardView host = (BoardView) resolveSlot(1, search);
	final Entry entry = node.entry;
	final Cursor movePicker = search.cursor;
	final BoardData board = state.board;

	Machine.interactive = false;
	Machine.searching = true;

	setActive(true, entry.indicator);
	entry.setEnabled(true);
	setActive(true, (Surface) entry);

	// No move chosen yet: build the candidate moves and pick one
	if (!(state.choice >= 0)) {

		final Row r = state.rows[state.current];
		final short cell = r.square;
		final short facing = r.facing;
		final int n = r.delta + 1;

		final Text[] paths = state.paths;

		Machine.resetPaths(paths, 14);

		state.pathCount = findPaths(state.board, cell, facing, paths, n);

		// Sort the moves by score, lowest first
		final Text[] moves = state.paths;
		final int j = state.pathCount;
		final int packed = locator.locate(state.rows[state.current].square);
		final short qa = (short) (packed >> 16);
		final short qb = (short) (packed & 0x0000FFFF);
		for (int l = 0; l < j - 1; l++) {
			for (int m = l + 1; m < j; m++) {
				if (angleTo(moves[l], qa, qb, locator) > angleTo(moves[m], qa, qb, locator)) {

					/* swap record positions */
					final Text later = moves[m];
					final Text earlier = moves[l];
					final Text saved = new Text(earlier, 1);
					copyInto(later, earlier);
					copyInto(saved, later);
				}
			}
		}

		// A move that passes the target cell is cut there and kept as the only move
		if (Machine.isHuman(state)) {
			final int jMax = state.pathCount;
			final Text[] bArr = state.paths;
			final short targetCell = Machine.targetCell(state.board);
			found:
			for (int l = jMax - 1; l >= 0; l--) {
				final Text ql = bArr[l];

				for (int m = Machine.lengthOf(ql) - 1; m > 0; m--) {
					if (Machine.valueAt(m, ql) == targetCell) {
						final Text jMove = bArr[0];
						final Text lMove = bArr[l];

						/* move it to the top */
						if (jMove != lMove) {
							copyInto(lMove, jMove);
						}

						Machine.truncate(m + 1, jMove);

						state.pathCount = 1;
						break found;
					}
				}
			}
		}

		// Pick the move with the lowest cost
		int bestMoveIdx = 0;
		final int jj = state.pathCount;
		final BoardData k = state.board;
		final Text[] l = state.paths;
		if (Machine.isHuman(state)) {
			int score = 99999;
			for (int m = jj - 1; m >= 0; m--) {
				final Text rMove = l[m];
				final int tempScore = computeCost(Machine.valueAt(Machine.lengthOf(rMove) - 1, rMove), k);
				if (tempScore < score) {
					score = tempScore;
					bestMoveIdx = m;
				}
			}
		} else {
			final Row nn = state.rows[state.current];
			int score = 66666;
			for (int m = jj - 1; m >= 0; m--) {
				final Text rMove = l[m];
				final short type = Machine.valueAt(Machine.lengthOf(rMove) - 1, rMove);

				int o;
				if (Machine.typeOf(type) == 2) {
					o = 6;
				} else {
					o = 0;
				}
				// Each move is scored twice, once with the value found for its end cell and once
				// with 19, and the lower score wins; randomInRange(0, 5) adds variation between
				// equal moves.
				final int baseScore = Machine.evaluate(k, type, type, o, -12345, nn) + randomInRange(0, 5);
				if (baseScore < score) {
					score = baseScore;
					bestMoveIdx = m;
				}

				final int riverScore = Machine.evaluate(k, type, type, 19, 0, nn) + randomInRange(0, 5);
				if (riverScore < score) {
					score = riverScore;
					bestMoveIdx = m;
				}
			}
		}

		state.choice = bestMoveIdx;

		refreshBoard(true, host);
		Machine.arrange(state, host, locator, true, movePicker);

		final Text yMove = chosenPath(state);
		final short x = Machine.valueAt(Machine.lengthOf(yMove) - 1, yMove);

		setBounds((short) 2, (short) 304, (short) 235, (short) 34, entry.bounds);

		setActive(false, entry);

		updateStatusView(board, x, state, entry);

		setPriority(state.selection, entry);

	} else {

		refreshBoard(true, host);
		Machine.arrange(state, host, locator, true, movePicker);

		final Text yMove = chosenPath(state);
		final short x = Machine.valueAt(Machine.lengthOf(yMove) - 1, yMove);

		setBounds((short) 2, (short) 304, (short) 235, (short) 34, entry.bounds);

		setActive(false, entry);

		updateStatusView(board, x, state, entry);

		Machine.repeatEntry(machine);

		Machine.searching = false;

		// Back from the board view (step 20): its arrows go, and the view comes back.
		setScrollArrowsVisible(false, node.layout);
		centerOnPlayer(null);
	}

	Machine.refresh(host);

	final int nLen = state.pathCount;
	final Text[] m = state.paths;
	final short rowCell = state.rows[state.current].square;

	// Grow the segment list so there is one segment per move
	if (nLen > host.count) {
		final Segment[] p = new Segment[nLen];
		final int rLen = host.count;
		final Segment[] q = host.segments;

		for (int tIndx = nLen - 1; tIndx >= rLen; tIndx--) {
			/* create and initialize new segment */
			final Path g = new Path();
			Machine.loadPath(loadResource(Machine.getPipeline(139281), 32), g);
			g.build();
			final Segment segment = new Segment((short) -6, (short) -5, 6, 2);
			setMinMax(g.width, g.height, segment);
			applyFrameToSegment(segment, g);

			p[tIndx] = segment;
		}

		/* keep existing segments */
		for (int tIndx = rLen - 1; tIndx >= 0; tIndx--) {
			p[tIndx] = q[tIndx];
		}

		/* update length */
		host.count = nLen;

		/* update segments */
		host.segments = p;
	}

	for (int tIndx = nLen - 1; tIndx >= 0; tIndx--) {
		final Text yMoves = m[tIndx];
		final short endCell = Machine.valueAt(Machine.lengthOf(yMoves) - 1, yMoves);

		final Segment slice = host.segments[tIndx];

		Machine.place(67108864, slice.flags & 0xf, slice);
		setActive(false, slice);

		setParent(host, slice);
		placeSegment(slice, endCell, state, host);
		setActive(rowCell != endCell, slice);
	}

	final Layout layout = Machine.getNode(activeScene()).layout;
	Machine.attachToLayout(rowMarker(state.rows[state.current]), false, layout);

	result = nextOpcode;
	break;
}

case 10: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final PlayerHeader playerHeader = getPlayerHeader(Machine.getNode(activeScene()));
	highlightCategory(Machine.questionCategory(state), false, playerHeader);
	Machine.trigger(20, 65536, false);

	result = nextOpcode;
	break;
}

case 11: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final Entry m = Machine.getNode(activeScene()).entry;
	final Row row = state.rows[state.current];
	final EffectOwner effectOwner = Machine.effectOwner();

	updateStatusView(state.board, row.categorySquare, state, m);
	setActive(true, (Surface) m);

	if (!isIndicatorShown(m)) {
		setActive(true, m.indicator);
		m.setEnabled(true);
		Machine.showView(true, m);
	}

	boolean correct = state.mode == 1;

	// Roll the outcome when the mode does not fix it
	if (!(state.mode != 0)) {
		final int streak = row.records.values[2];
		final int level = row.level;
		int chance = 0;

		if (streak <= 7) {
			final int baseChance = Machine.baseChance[level];
			final int chanceBonus = Machine.chanceBonus[level];

			// numer / denom = (baseChance / 100) ^ streak, kept reduced
			int numer = 1;
			int denom = 1;
			for (int v = 0; v < streak; v++) {
				final int nextNumer = numer * baseChance;
				final int nextDenom = denom * 100;
				// Reducing by the gcd on every step keeps numer and denom small; without it denom
				// grows as 100 to the power streak and overflows int after five steps.
				final int divisor = (int) gcd((long) nextNumer, (long) nextDenom);
				numer = nextNumer / divisor;
				denom = nextDenom / divisor;
			}

			// Example: baseChance 60, chanceBonus 30, streak 2 gives numer/denom 9/25 and chance
			// 60 - 30 + 30 * 9 / 25 = 40 after integer division.
			chance = baseChance - chanceBonus + chanceBonus * numer / denom;
		}

		// The roll succeeds when it is at or below chance, so chance works as a percentage
		// chance.
		final boolean answeredRight = randomInRange(1, 100) <= chance;
		correct = answeredRight;

		Machine.setOutcome(answeredRight, state);
	}

	final Path face;
	if (correct) {
		face = m.altPath;
		setActive(true, face);
	} else {
		face = m.mainPath;
	}

	setActive(false, m.indicator);

	showComputerAnswer(m, face);

	Machine.setPosition((short) 197, (short) 266, face);

	int ifTrue = 7;
	int otherwise = 6;
	if (correct) {
		ifTrue = 6;
		otherwise = 7;
	}

	Machine.schedule(ifTrue, 65536, 0, true, effectOwner);

	Machine.clearSlot(otherwise);
	prepare(otherwise, effectOwner);

	result = nextOpcode;
	break;
}

case 12: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final PlayerHeader playerHeader = getPlayerHeader(Machine.getNode(activeScene()));
	highlightCategory(Machine.questionCategory(state), true, playerHeader);

	final PlayerHeader faceAvatar = getPlayerHeader(Machine.getNode(activeScene()));
	highlightCategory(Machine.questionCategory(state), true, faceAvatar);

	Machine.trigger(21, 65536, false);

	result = nextOpcode;
	break;
}

case 13: {
	Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final int roll = Machine.rollDie(state);
	state.rows[state.current].delta = roll;

	result = 1;
	break;
}

case 14: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final RoundOptions options = state.options;

	final Entry entry = Machine.currentEntry();
	final EffectOwner effectOwner = Machine.effectOwner();
	setActive(true, (Surface) entry);
	setPriority(state.selection, entry);

	Machine.commit(true, entry);

	if (isClassicGame(state)) {
		setActive(false, entry.indicator);
		entry.setEnabled(false);
	} else {
		Machine.show(getPlayerHeader(Machine.getNode(activeScene())));
	}

	if (Machine.isAnswerLocked(state)) {
		Machine.schedule(7, 65536, 0, false, effectOwner);

		final Channel channel = Machine.channels[7];
		final Modifier mod = channel.modifier;
		int opacity;
		if (isNonNegative(levelOf(mod))) {
			opacity = channel.level;
		} else {
			opacity = 0;
		}
		mod.level = opacity;
		mod.apply(0, 0);

	} else {
		final int previous = options.lastSlot;
		final int slot = Machine.indexOf(entry);
		if (slot != previous) {
			Machine.setPosition((short) 0, (short) 0, entry.mainPath);
			setFrame(entry.frames[slot], entry.mainPath);
		}

		final Actor plr = (Behavior) getSlotValue(74, entry.pipeline);
		plr.source = entry.frames[slot];
		plr.delay = plr.delay;
		plr.elapsed = 0;

		final Path indicator = entry.altPath;
		setActive(false, indicator);
		Machine.setPosition((short) 0, (short) 0, indicator);
		setFrame(entry.frames[previous], indicator);

		final Shape spawnFrame = getShape(entry.pipeline, 159);
		setParent(entry, spawnFrame);
		Machine.setPosition((short) (Machine.leftOf(indicator) - 14), (short) (topOf(indicator) - 13), spawnFrame);

		if (Machine.isHuman(state)) {
			if (!(state.mode == 1)) {
				setIndicatorValue(1, Machine.getNode(activeScene()).entry);
			}
		}

		int c = 7;
		if (state.mode == 1) {
			c = 6;
			Machine.schedule(11, 65536, 0, true, effectOwner);
		}

		Machine.schedule(c, 65536, 0, false, effectOwner);
	}

	result = nextOpcode;
	break;
}

case 15: {
	final int nextOpcode = enterAnswerStep(machine);

	final GameState state = Machine.gameState;
	final Trigger tgt = Machine.currentEntry();
	final int selection = Machine.nextSelection(Machine.gameState);
	state.selection = selection;
	setIndicatorValue(selection, tgt);

	final GameState state1 = Machine.gameState;
	final EffectOwner effectOwner = Machine.app.effectOwner;

	setActive(true, tgt.indicator);
	tgt.setEnabled(true);

	final Shape uth = getShape(tgt.pipeline, 49);
	setParent(tgt, uth);
	Machine.setPosition((short) 176, (short) -6, uth);

	final Indicator indicator = tgt.indicator;
	setParent(tgt, indicator);
	Machine.setPosition((short) 195, (short) 13, indicator);

	final GameState state2 = Machine.gameState;
	final int ticks = state2.seed;
	int startOffset = ticks % 2000;
	if (state2.frenzy) {
		startOffset = ticks % 4000;
	}

	final int c = state1.frenzy ? 18 : 17;

	// The clock and the music loop until the answer.
	setLooping(true, audio().channels[c].voice.sound);
	setLooping(true, audio().channels[11].voice.sound);
	Machine.schedule(c, 65536, startOffset, false, effectOwner);
	Machine.schedule(11, 65536, startOffset, true, effectOwner);

	Machine.show(getPlayerHeader(Machine.getNode(activeScene())));

	result = nextOpcode;
	break;
}

case 16: {
	// Advance
	Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;

	final boolean skip = state.skipNext && Machine.hasMoves(state.rows[state.current].square, state);

	if (skip) {
		state.skipNext = false;
	}

	machine.branchResult = skip ? 2 : 0;

	result = 0;
	break;
}

case 17: {
	result = 0;
	break;
}

case 18: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final PlayerHeader playerHeader = getPlayerHeader(Machine.getNode(activeScene()));
	final Shape ug = getShape(Machine.getPipeline(180246), 49);
	setParent(playerHeader, ug);

	Machine.reveal(ug);

	Machine.schedule(11, 65536, 0, true, Machine.app.effectOwner);

	highlightCategory(Machine.questionCategory(Machine.gameState), false, playerHeader);

	result = nextOpcode;
	break;
}

case 19: {
	int advanceState = 0;
	final GameState state = Machine.gameState;

	final GameState r = Machine.gameState;
	final short cell = r.rows[r.current].square;
	short destination = cell;
	// The inner test repeats this one, so kindOfCell is always 1 and destination always comes from
	// getDestination.
	if (getSquareType(cell, r.board) == 3) {
		final BoardData q = r.board;
		int kindOfCell;
		if (getSquareType(cell, q) == 3) {
			kindOfCell = 1;
		} else {
			kindOfCell = 0;
		}
		if (kindOfCell == 2) {
			destination = getDestination(cell, 0, q);
		} else if (kindOfCell == 0) {
			destination = -1;
		} else {
			destination = getDestination(cell, 0, q);
		}
	}

	final Row row = state.rows[state.current];
	if (destination != row.square) {
		Machine.placeRow(destination, destination, Machine.countAt(destination, state), row);
	} else {
		advanceState = 1;
	}

	Machine.advanceEntry(machine);
	result = advanceState;
	break;
}

case 20: {
	result = Machine.advanceEntry(machine);
	Machine.selectedLane = 10;

	final Entry entry = Machine.getNode(activeScene()).entry;
	if (!Machine.isViewShown(entry)) {
		Machine.showView(false, entry);
	}

	final Layout layout = Machine.getNode(activeScene()).layout;
	setActive(true, layout);
	Machine.placeScrollArrows(false, false, layout);
	setScrollArrowsVisible(true, layout);
	layout.setEnabled(false);
	break;
}

case 21: {
	result = Machine.advanceEntry(machine);
	break;
}

case 22: {
	final int nextOpcode = showDiceRoll(machine);

	final GameState state = Machine.gameState;
	final Badge badge = Machine.getNode(activeScene()).badge;
	final int selection = state.selection;
	final Indicator label = badge.label;
	label.value = selection;
	Machine.invalidate(label);

	final Entry entry = Machine.getNode(activeScene()).entry;
	if (!Machine.isViewShown(entry)) {
		Machine.showView(false, entry);
	}

	machine.started = false;

	result = nextOpcode;
	break;
}

case 23: {
	Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final Row row = state.rows[state.current];

	// Pick one of the columns this row has not used yet at random
	int remaining = randomInRange(1, 6 - wedgeCount(Machine.gameState, row));
	int column = 0;
	for (int i = 0; i < 6; i++) {
		if (!row.wedges[i] && --remaining <= 0) {
			column = i;
			break;
		}
	}
	setQuestionCategory(column, state);

	result = 1;
	break;
}

case 24: {
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final BoardData board = state.board;
	final Node node = Machine.getNode(activeScene());
	final Context search = node.context;
	final BoardView host = (BoardView) resolveSlot(1, search);
	final SquareLocator locator = (SquareLocator) resolveSlot(0, search);
	final Layout layout = node.layout;
	final Cursor movePicker = search.cursor;

	Machine.highlight(Machine.targetCell(board), state, locator, movePicker);
	Machine.highlight((short) 0, state, locator, movePicker);
	outlineSquare((short) 0, false, state, host);
	setActive(false, (Surface) node.layout);
	setActive(false, (Surface) layout);
	layout.setEnabled(false);

	final Entry entry = node.entry;
	if (!Machine.isViewShown(entry)) {
		Machine.showView(false, entry);
	}

	if (Machine.isHuman(state)) {
		final Text message = new Text(Machine.getResource(Machine.getPipeline(180246), 81), 0);
		replacePlaceholder(message, 0, new Text(Machine.gameState.stage + 1, 0));
		final Banner banner = node.banner;
		banner.duration = 20;
		Machine.setText(message, banner);
		showBanner(true, banner);
	}

	result = nextOpcode;
	break;
}

case 25: {
	Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final int current = state.current;
	final Row row = state.rows[current];
	final BoardView host = (BoardView) resolveSlot(1, Machine.getNode(activeScene()).context);
	final int count = state.rowCount;
	final short cell = row.square;
	final int lastPos = Machine.countAt(cell, state) - 1;
	final int oldPos = row.position;

	// Close the gap the row leaves and move it to the end of its cell
	for (int i = count - 1; i >= 0; i--) {
		final Row other = state.rows[i];
		if (other.square == cell) {
			final int pos = other.position;
			if (pos > oldPos) {
				final int newPos = pos - 1;
				other.order = newPos;
				other.position = newPos;
				Machine.slideRow(other, i, 2, 938, host);
			}
		}
	}
	row.order = lastPos;
	row.position = lastPos;
	Machine.slideRow(row, current, 2, 938, host);

	if (oldPos != lastPos) {
		Machine.trigger(8, 65536, true);
	}

	result = 0;
	break;
}

case 26: {
	int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	final Row row = state.rows[state.current];

	if (!(state.mode == 1) && state.rowCount != 1) {
		final Node node = Machine.getNode(activeScene());
		final Context search = node.context;
		final SquareLocator locator = (SquareLocator) resolveSlot(0, search);
		final Banner banner = node.banner;
		final Entry entry = node.entry;
		final int current = state.current;

		state.skipNext = false;
		Machine.resetCursor(state, locator, search.cursor);

		if (isClassicGame(state)) {
			Machine.focus(current, (Focusable) node.layout);
		}

		int timeout = Integer.MAX_VALUE;
		if (isAutomated(row)) {
			timeout = 1500;
		}
		Machine.deadline = timeout;

		int base = 0;
		if (isAutomated(state.rows[1])) {
			base = 4;
		}
		final int promptIdx = base + current;

		int style = 0;
		if (current == 1) {
			style = 1;
		} else if (current == 2) {
			style = 4;
		} else if (current == 3) {
			style = 2;
		}
		Machine.showPrompt(promptIdx, style, banner);

		if (!Machine.isViewShown(entry)) {
			Machine.showView(false, entry);
		}
	} else {
		nextOpcode = 1;
	}

	if (Machine.isHuman(state)) {
		final PlayerHeader playerHeader = getPlayerHeader(Machine.getNode(activeScene()));
		bindRow(row, playerHeader);
		Machine.announce(row, playerHeader);
	}

	result = nextOpcode;
	break;
}

case 27: {
	Machine.advanceEntry(machine);

	Machine.messageBox().panel.setOpen(true);

	final Entry entry = Machine.getNode(activeScene()).entry;
	if (!Machine.isViewShown(entry)) {
		Machine.showView(false, entry);
	}

	result = 0;
	break;
}

case 28: {
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	boolean reached = false;
	if (Machine.isHuman(state)) {
		final Row local = getActiveSlot();
		reached = state.stage == 24 && canShowTip(state, 10, local);
	}

	if (reached) {
		final Banner banner = Machine.getNode(activeScene()).banner;
		Machine.signal(8, machine);
		Machine.showPrompt(12, 0, banner);
	} else {
		showResults(machine);
	}

	result = nextOpcode;
	break;
}

case 29: {
	Machine.advanceEntry(machine);

	final GameState state = Machine.gameState;
	state.options.active = false;
	if (Machine.isWon(state)) {
		state.completed = true;
	}

	if (state.completed) {
		final Statistics records = Machine.app.profile.records;
		state.completed = true;
		// The game is over: its save goes, whether it was started or continued, and whether
		// play goes on from the results or not.
		resetSlot(getActiveSlot());

		if (isClassicGame(state)) {
			final boolean first = state.current == 0;
			final int[] totals = records.totals;
			if (!primaryRow().hidden) {
				totals[0]++;
				if (first) {
					totals[1]++;
				}
			}
		} else {
			Row row = state.rows[state.current];
			if (isAutomated(row)) {
				row = state.rows[0];
			}
			final Statistics rowRecords = row.records;
			final short score = Machine.scoreOf(rowRecords);
			final GameState current = Machine.gameState;
			final int stage = current.stage;
			final boolean topRank = Machine.grade(Machine.scoreOf(rowRecords), current.goal) <= 2;

			if (!isAutomated(state.rows[state.current])) {
				final int previousBest = records.bests[stage];
				// The new-best flag is set when the stage has no best yet (-1) or the new score is
				// lower.
				current.newBest = !(score >= previousBest && previousBest != -1);
			}

			// Keep the lowest score per stage, capped at 99
			final int[] bests = records.bests;
			final int best = bests[stage];
			if (score < best || best == -1) {
				short capped = 99;
				if (score < 99) {
					capped = score;
				}
				bests[stage] = capped;
			}

			final int[] totals = records.totals;
			if (stage > totals[2] && topRank) {
				totals[2] = stage;
			}
			if (topRank) {
				records.totals[3] = stage;
			}
		}
	} else {
		if (!(state.mode == 1)) {
			final int next = wrapRange(state.current + 1, 0, state.rowCount - 1);
			state.current = next;
			if (next == 0) {
				state.cycle++;
			}
		}
	}

	result = 1;
	break;
}

default: {
	result = Machine.advanceEntry(machine);
	break;
}

}

			// Halt if waiting
			frame.done = result == 1;
		}
	}

    // Handles one key command for the current frame. Each screen reports
    // 0 (consumed), 1 (consumed and marks the frame handled) or 2 (ignored);
    // returns whether the command was consumed.
// -----------------------------------------------------------------
    public static boolean handleStepCommand(int command, ExecFrame frame)
    {
        boolean consumed = false;
        if (isSelected(frame))
        {
            DebugSwitch[] switches = Machine.getDebugSwitches();
            if ((command == 1) && switches[15].active)
            {
                GameState object = Machine.gameState;
                int code = frame.index;
                if ((code == 8) || (code == 9))
                {
                    // Locking the question makes the tile screens (machines 1 and 15) report every
                    // later command as ignored, because they check locked before moving.
                    object.question.locked = true;
                    Machine.postEvent(8, frame);
                }
            }
            else if ((command == 0) && switches[15].active)
            {
                int index = wrapRange(Machine.gameState.question.category + 1, 0, 5);
                int code = frame.index;
                GameState object = Machine.gameState;
                if ((code == 8) || (code == 9))
                {
                    if ((index >= 0) && (index < 9) && (index < 6))
                    {
                        object.option = index;
                        object.question.locked = true;
                    }

                    Machine.postEvent(8, frame);
                }
            }

            if (command == 9)
            {
                GameState object = Machine.gameState;
                if (isPlayerRow(object.rows[object.current]) && (frame.index == 4))
                {
                    executeBlock(6, frame);
                    return true;
                }

            }

            Machine machine = Machine.current(frame);
            int result;
            switch (machine.kind)
            {
                case 1:
                case 15:
                    {
                        // moves the selection between tiles, confirms it on select
                        int outcome = 0;
                        Entry entry = Machine.currentEntry();
                        Question question = Machine.gameState.question;
                        int index = question.selected;
                        int target = index;
                        int lastTile = question.size - 1;
                        boolean confirm = false;
                        // A locked question ignores every command, including select and direct
                        // picks.
                        if (!question.locked)
                        {
                            if (command == 3)
                            {
                                target = wrapRange(index + 1, 0, lastTile);
                            }
                            else if (command == 2)
                            {
                                target = wrapRange(index - 1, 0, lastTile);
                            }
                            else if ((command != 6) && (command != 7) && (command != 8))
                            {
                                if (command == 4)
                                {
                                    confirm = true;
                                }
                                else
                                {
                                    outcome = 2;
                                }

                            }
                            else if ((command != 8) || (lastTile >= 2))
                            {
                                // direction commands 6..8 pick a tile directly
                                target = command - 6;
                                confirm = true;
                            }

                        }
                        else
                        {
                            outcome = 2;
                        }

                        // The tile is re-selected only when the selection actually changed, so a
                        // direct pick of the current tile skips selectTab.
                        if (index != target)
                        {
                            question.selected = target;
                            selectTab(target, question, entry);
                        }

                        if (confirm)
                        {
                            GameState state = Machine.gameState;
                            boolean right;
                            // right is true only when the current entry's index equals the right
                            // answer's; submitAnswer receives it before the sound or vibration runs.
                            if (Machine.indexOf(Machine.currentEntry()) == question.rightAnswer)
                            {
                                right = true;
                            }
                            else
                            {
                                right = false;
                            }

                            submitAnswer(right, machine);
                            int caretState = -1;
                            if (right)
                            {
                                if (!isPlayerRow(state.rows[state.current]))
                                {
                                    caretState = 2;
                                }
                                else
                                {
                                    caretState = 2;
                                }

                            }
                            else if (Machine.canVibrate())
                            {
                                Machine.vibrate(500);
                            }

                            if (caretState != -1)
                            {
                                Machine.trigger(caretState, false, Machine.app.selectClip);
                            }

                            outcome = 1;
                        }

                        result = outcome;
                        break;
                    }
                case 3:
                    {
                        int outcome = 2;
                        MessageBox messageBox = Machine.getNode(activeScene()).messageBox;
                        if ((command == 4) && messageBox.busy)
                        {
                            setEnabled(false, messageBox);
                            outcome = 1;
                        }

                        result = outcome;
                        break;
                    }
                case 4:
                case 19:
                    {
                        int outcome = 2;
                        MessageBox messageBox = Machine.getNode(activeScene()).messageBox;
                        if ((command == 4) && messageBox.busy)
                        {
                            outcome = 0;
                            setEnabled(false, messageBox);
                            Row row = getActiveSlot();
                            int bit = Machine.tipOf(machine);
                            row.tipsShown |= (1 << bit);
                        }

                        result = outcome;
                        break;
                    }
                case 8:
                case 22:
                    {
                        result = 2;
                        if (command == 4)
                        {
                            if (Machine.isActive(13))
                            {
                                EffectOwner effectOwner = Machine.effectOwner();
                                Machine.signal(0, machine);
                                Machine.clearSlot(13);
                                prepare(13, effectOwner);
                                Machine.schedule(14, 65536, 0, false, effectOwner);
                            }

                            result = 0;
                        }

                        break;
                    }
                case 9:
                    {
                        int outcome = 2;
                        boolean single;
                        if (Machine.gameState.pathCount <= 1)
                        {
                            single = true;
                        }
                        else
                        {
                            single = false;
                        }

                        GameState object = Machine.gameState;
                        boolean blocked;
                        if (!isAutomated(object.rows[object.current]) && !Machine.frozen)
                        {
                            blocked = false;
                        }
                        else
                        {
                            blocked = true;
                        }

                        if (!blocked)
                        {
                            if (!single && ((command == 2) || (command == 0) || (command == 3) || (command == 1)))
                            {
                                boolean forward;
                                if ((command != 3) && (command != 1))
                                {
                                    forward = false;
                                }
                                else
                                {
                                    forward = true;
                                }

                                GameState state = Machine.gameState;
                                int previous = state.choice;
                                int step;
                                if (forward)
                                {
                                    step = 1;
                                }
                                else
                                {
                                    step = -1;
                                }

                                state.choice = wrapRange(previous + step, 0, state.pathCount - 1);
                                Context context = Machine.getNode(activeScene()).context;
                                SquareLocator locator = (SquareLocator) resolveSlot(0, context);
                                BoardView view = (BoardView) resolveSlot(1, context);
                                Entry item = Machine.getNode(activeScene()).entry;
                                if (!Machine.isViewShown(item))
                                {
                                    Machine.showView(false, item);
                                }

                                Machine.dirty = true;
                                applyResult(view);
                                Machine.arrange(state, view, locator, true, context.cursor);
                                outcome = 0;
                            }

                            // Select is handled even when cycling is off; its outcome comes from
                            // finishMove and replaces any cycling result.
                            if (command == 4)
                            {
                                outcome = finishMove(machine);
                            }

                        }

                        result = outcome;
                        break;
                    }
                case 10:
                    {
                        int outcome = 2;
                        MessageBox messageBox = Machine.getNode(activeScene()).messageBox;
                        if ((command == 4) && messageBox.busy)
                        {
                            outcome = 0;
                            setEnabled(false, messageBox);
                            Row row = getActiveSlot();
                            int bit = Machine.tipOf(machine);
                            row.tipsShown |= (1 << bit);
                        }

                        result = outcome;
                        break;
                    }
                case 20:
                    {
                        int outcome = 2;
                        // Commands 5 and 9 are consumed with 1 and do not record Machine.selectedLane.
                        // Every other command records it and refreshes, but only 0..3 move the view
                        // and count as consumed.
                        if ((command != 5) && (command != 9))
                        {
                            Machine.selectedLane = command;
                            Machine.refresh();
                            if ((command >= 0) && (command <= 3))
                            {
                                nudgeView(command, 1, machine);
                                outcome = 0;
                            }

                        }
                        else
                        {
                            outcome = 1;
                        }

                        result = outcome;
                        break;
                    }
                case 24:
                    {
                        int outcome = 2;
                        MessageBox messageBox = Machine.getNode(activeScene()).messageBox;
                        // Select completes this step only for messages 8..18.
                        if ((command == 4) && (messageBox.messageId < 19) && (messageBox.messageId >= 8))
                        {
                            Row row = getActiveSlot();
                            int bit = Machine.tipOf(machine);
                            row.tipsShown |= (1 << bit);
                            setEnabled(false, messageBox);
                            outcome = 0;
                        }

                        result = outcome;
                        break;
                    }
                case 26:
                    {
                        result = 2;
                        if (command == 4)
                        {
                            result = closeTable();
                        }

                        break;
                    }
                case 27:
                    {
                        result = 2;
                        FrameStack widget = Machine.messageBox();
                        if ((command == 4) && widget.visible)
                        {
                            Machine.messageBox().panel.setOpen(false);
                            result = 0;
                        }

                        break;
                    }
                case 28:
                    {
                        int outcome = 2;
                        Node node = Machine.getNode(activeScene());
                        GameState state = Machine.gameState;
                        MessageBox messageBox = node.messageBox;
                        if ((command == 4) && (messageBox.messageId < 19) && (messageBox.messageId >= 8))
                        {
                            outcome = 0;
                            getActiveSlot().tipsShown |= 0x400;
                            setEnabled(false, messageBox);
                            Machine.signal(Machine.stateOf(machine), machine);
                            showResults(machine);
                        }
                        else if (((command == 4) || (command == 5)) && Machine.getNode(activeScene()).results.enabled)
                        {
                            int closeCode = -32;
                            ResultsPanel results = Machine.getNode(activeScene()).results;
                            Machine.clearSlot(9);
                            setResultsEnabled(false, results);
                            if (command == 4)
                            {
                                if (Machine.isRanked(state))
                                {
                                    // advances to the next level and recomputes its limits
                                    int level = state.level;
                                    // The level advances only at grade 2 or lower and stays
                                    // within 0..24; otherwise the goal and bounds are recomputed
                                    // for the same level.
                                    if (Machine.gameGrade() <= 2)
                                    {
                                        level = wrapRange(state.level + 1, 0, 24);
                                    }

                                    Counter counter = Machine.missedCounts(getActiveSlot().records);
                                    boolean fixed = getActiveSlot().locked;
                                    int lower;
                                    if (fixed)
                                    {
                                        lower = 6;
                                    }
                                    else
                                    {
                                        lower = Machine.mostMissedCategoryIn(false, counter);
                                    }

                                    int upper;
                                    if (fixed)
                                    {
                                        upper = 6;
                                    }
                                    else
                                    {
                                        upper = Machine.mostMissedCategoryIn(true, counter);
                                    }

                                    int goal = getLevelGoal(level);
                                    state.level = level;
                                    state.goal = goal;
                                    Span span = (Span) state.bounds;
                                    span.lower = lower;
                                    span.upper = upper;
                                }

                                ensureState(state);
                                closeCode = -83;
                            }
                            else
                            {
                                resetSlot(getActiveSlot());
                            }

                            activeScene().close(closeCode);
                            outcome = 0;
                        }

                        result = outcome;
                        break;
                    }
                default:
                    {
                        result = 2;
                        break;
                    }

            }

            // an unhandled back command falls back to the default back action
            if ((result == 2) && (command == 5))
            {
                Machine.postDefaultAction(-35, Machine.app.backClip);
                result = 0;
            }

            int outcome = result;
            frame.done = (frame.done) || (result == 1);
            if (outcome != 2)
            {
                consumed = true;
            }
            else
            {
                consumed = false;
            }

        }

        return consumed;
    }

    // Fixed-point arctangent, a polynomial with `shift` fractional bits;
    // arguments beyond one are reduced through their reciprocal.
// -----------------------------------------------------------------
    private static int arctan(int shift, int x)
    {
        int neg = 0;
        if ( x < 0 )
        {
            neg = -x;
        } else {
                neg = x;
        }

        if ( neg > (1 << shift) )
        {
            if ( x < 0 )
            {
                neg = 1;
            } else {
                    neg = 0;
            }

            if ( neg == 0 )
            {
                    int PI = (shift < 16 ? 205887 >> (16 - shift) : 205887 << (shift - 16));
                    return (PI >> 1) - arctan(shift, (int) (4611686018427387904L / x >> (62 - 2 * shift)));
            } else {
                        int PI = (shift < 16 ? 205887 >> (16 - shift) : 205887 << (shift - 16));
                        return -(PI >> 1) - arctan(shift, (int) (4611686018427387904L / x >> (62 - 2 * shift)));
            }

        }

        int d = (int) (((long) x * x) >> shift);
        int p = (int) (((long) ((shift < 16 ? 1365 >> (16 - shift) : 1365 << (shift - 16))) * d) >> shift);
        p = (int) (((long) (p - (shift < 16 ? 5579 >> (16 - shift) : 5579 << (shift - 16))) * d) >> shift);
        p = (int) (((long) (p + (shift < 16 ? 11805 >> (16 - shift) : 11805 << (shift - 16))) * d) >> shift);
        p = (int) (((long) (p - (shift < 16 ? 21646 >> (16 - shift) : 21646 << (shift - 16))) * d) >> shift);
        return (int) (((long) (p + (shift < 16 ? 65527 >> (16 - shift) : 65527 << (shift - 16))) * x) >> shift);
    }

    // Fills the frame's machine slots for its type.
// -----------------------------------------------------------------
    public static void setupMachines(ExecFrame frame)
    {
        switch (frame.mode)
        {
            case 3:
            {
                frame.machines = new Machine[machineCount(frame)];
                frame.machines[0] = new Machine(24);
                frame.machines[1] = new Machine(0);
                frame.machines[2] = new Machine(26);
                frame.machines[3] = new Machine(25);
                frame.machines[7] = new Machine(27);
                frame.machines[4] = new Machine(9);
                frame.machines[8] = new Machine(6);
                frame.machines[9] = new Machine(15);
                frame.machines[10] = new Machine(14);
                frame.machines[5] = new Machine(4);
                frame.machines[6] = new Machine(20);
                frame.machines[11] = new Machine(29);
                frame.machines[12] = new Machine(28);
                frame.machines[14] = new Machine(5);
                frame.machines[15] = new Machine(7);
                frame.machines[13] = new Machine(19);
                frame.machines[17] = new Machine(10);
                frame.machines[19] = new Machine(12);
                frame.machines[18] = new Machine(18);
                frame.machines[16] = new Machine(2);
                break;
            }
            case 1:
            {
                frame.machines = new Machine[machineCount(frame)];
                frame.machines[0] = new Machine(24);
                frame.machines[1] = new Machine(0);
                frame.machines[2] = new Machine(26);
                frame.machines[3] = new Machine(25);
                frame.machines[18] = new Machine(21);
                frame.machines[19] = new Machine(8);
                frame.machines[4] = new Machine(9);
                frame.machines[7] = new Machine(27);
                frame.machines[8] = new Machine(6);
                frame.machines[9] = new Machine(1);
                frame.machines[10] = new Machine(14);
                frame.machines[5] = new Machine(4);
                frame.machines[6] = new Machine(20);
                frame.machines[13] = new Machine(23);
                frame.machines[14] = new Machine(11);
                frame.machines[15] = new Machine(16);
                frame.machines[16] = new Machine(13);
                frame.machines[17] = new Machine(22);
                frame.machines[11] = new Machine(29);
                frame.machines[12] = new Machine(28);
                frame.machines[20] = new Machine(3);
                break;
            }
            default:
                frame.machines = new Machine[machineCount(frame)];
                break;
        }

    }

    // Fills the result panel: score labels, rating text, rank widget.
// -----------------------------------------------------------------
    private static void showResults(Machine machine)
    {
        ResultsPanel results = Machine.getNode(activeScene()).results;
        Machine.buildResultsPanel(Machine.getPipeline(114702), 31);
        Surface surface = results.surface;
        GameState object = Machine.gameState;
        boolean classicGame = isClassicGame(object);
        int slot = object.current;
        Row row = object.rows[slot];
        Row source;
        // Rows that are not type 3 show row 0's records instead of their own.
        if (isAutomated(row))
        {
            source = object.rows[0];
        }
        else
        {
            source = row;
        }

        Counter counter = source.records;
        if (classicGame)
        {
            Label label = findLabel(surface, 78);
            setLabel((new Text(percentRight(counter), 0)), label);
            Label label1 = findLabel(surface, 79);
            setLabel((new Text((int) (Machine.scoreOf(counter)), 0)), label1);
            Label label2 = findLabel(surface, 80);
            setLabel((new Text(counter.values[3], 0)), label2);
        }
        else
        {
            Label label = findLabel(surface, 82);
            setLabel((new Text((int) (Machine.scoreOf(counter)), 0)), label);
            short divisor = counter.total;
            int wholeDiv = counter.values[0];
            Label label1 = findLabel(surface, 84);
            int whole = 0;
            int frac = 0;
            if (divisor != 0)
            {
                whole = wholeDiv / divisor;
                frac = (wholeDiv - (whole) * divisor) * (10) / divisor;
            }

            // one decimal place: "whole.frac"
            Text text = new Text(whole, 0);
            Machine.appendTo(Machine.toText("."), text);
            Machine.appendTo((new Text(frac, 0)), text);
            setLabel(text, label1);
            Label label2 = findLabel(surface, 86);
            setLabel((new Text(counter.values[3], 0)), label2);
        }

        Shape shape = findShape(surface, 90);
        setShapeEnabled(classicGame == false, shape);
        setShapeEnabled(classicGame, findShape(surface, 89));
        Text message;
        if (classicGame)
        {
            if (hasMultiplePlayers(object))
            {
                Text text1 = new Text(Machine.textFor(results.surface, 152), 0);
                message = text1;
                replacePlaceholder(text1, 0, new Text(slot + 1, 0));
            }
            else if (slot == 0)
            {
                int index = 0;
                short rating = percentRight(counter);
                int idx = 0;
                while ( idx < 5 )
                {
                    if (rating >= Machine.scoreThresholds[idx])
                    {
                        index = idx;
                        idx = 5;
                    }

                    idx++;
                }

                message = Machine.textFor(results.surface, 146 + index);
            }
            else
            {
                message = Machine.textFor(results.surface, 150);
            }

        }
        else
        {
            short stars = Machine.scoreOf(counter);
            int goal = object.goal;
            if ((Machine.grade(stars, goal) != 3) && (object.newBest))
            {
                message = Machine.textFor(results.surface, 151);
            }
            else if (hasMultiplePlayers(object))
            {
                Text text1 = new Text(Machine.textFor(results.surface, 152), 0);
                message = text1;
                replacePlaceholder(text1, 0, new Text(slot + 1, 0));
            }
            else if (slot == 0)
            {
                int rating;
                if (1 > (rating = 100 * stars / goal))
                {
                    rating = 1;
                }

                int index = 0;
                int idx = 4;
                while ( idx >= 0 )
                {
                    if (rating > Machine.percentThresholds[idx])
                    {
                        index = idx;
                        idx = -1;
                    }

                    idx--;
                }

                message = Machine.textFor(results.surface, 146 + index);
            }
            else
            {
                message = Machine.textFor(results.surface, 150);
            }

        }

        Machine.showText(message, results);
        Label t = results.label;
        if (t.lines != 1)
        {
            t.lines = 1;
            Machine.invalidate((FrameStack) t);
        }

        if (Machine.isRanked(object))
        {
            Label label = findLabel(surface, 88);
            Counter gr = getActiveSlot().records;
            setLabel(Machine.levelText(object.level, gr), label);
        }

        // rank 0..3, where 3 is the lowest
        int index;
        if (isClassicGame(object))
        {
            short val = percentRight(counter);
            if (isPlayerRow(row))
            {
                int found = -1;
                int idx = 0;
                while ( idx < 4 )
                {
                    if (val >= Machine.rankThresholds[idx])
                    {
                        found = idx;
                        idx = 4;
                    }

                    idx++;
                }

                index = found;
            }
            else
            {
                index = 3;
            }

        }
        else
        {
            index = Machine.grade(Machine.scoreOf(counter), object.goal);
        }

        FrameStack widget = Machine.widgetAt(surface, 91 + index);
        attach(results, widget);
        setSlotIndex(widget, widget.slot);
        Machine.invalidate(widget);
        int rank = index;
        EffectOwner effectOwner = Machine.app.effectOwner;
        if (index <= 2)
        {
            Machine.schedule(9, 65536, 0, true, effectOwner);
        }

        setShapeEnabled(rank != 3, findShape(results.surface, 15));
        Machine.layout(results.left, results.top, results.width, results.height, results);
        results.setVisible(true);
    }

    public static void wrapLines(Field field) {
        if (!field.multiline) {
            field.lineCount = 1;
            Text text = field.text;
            int length = field.length;
            if (text != null && field.font != null) {
                if (!field.keepTrailing) {
                    // drop trailing spaces and separators
                    for (; length > 0 && (text.chars[length - 1] == 32 || text.chars[length - 1] == 29); length--) {
                    }
                    field.length = length;
                }
                field.lineWidths = new short[]{(short) Machine.measureText(text, 0, length, true, field.font)};
            } else if (text == null) {
                field.length = 0;
                return;
            }
            return;
        }
        short maxWidth = field.width;
        FontFace font = field.font;
        if (maxWidth != 0 && font != null) {
            // three ints per line: start, end, width
            Text lines = new Text(192, 192, 1);
            Text text = field.text;
            short lineCount = 1;
            // lower rank means a better break candidate; 4 means none found yet
            int breakRank = 4;
            short breakPos = -1;
            int lineWidth = 0;
            int breakWidth = 0;
            int afterCr = 0;
            short breakLen = 0;
            Machine.resizeLines(lines, 2);
            setEntry(lines, 0, 0);
            short pos = 0;
            short first = text.chars[0];
            short next = first;
            int nextFlags = Machine.charFlags(first);
            if (first == 0) {
                Machine.setLineEnd(lines, 0, 0);
                setEntry(lines, 1, 1);
                lineCount = 2;
            }
            while (next != 0) {
                short ch = next;
                int flags = nextFlags;
                short following = text.chars[pos + 1];
                next = following;
                nextFlags = Machine.charFlags(following);
                int fits = 1;
                int widthWithChar = lineWidth + Machine.charWidth(ch, lineWidth == 0, true, font);
                if (widthWithChar > maxWidth) {
                    fits = 0;
                } else if (widthWithChar == maxWidth) {
                    fits = (nextFlags & 8) != 0 ? 1 : 0;
                }
                lineWidth += Machine.charWidth(ch, lineWidth == 0, false, font);
                int breakFound = 0;
                if (ch == 13 && following == 10) {
                    afterCr = 1;
                } else {
                    if ((flags & 0x10) != 0) {
                        // hard line break, CR LF counts as two characters
                        short newlineLen = (short) (1 + (afterCr != 0 ? 1 : 0));
                        if (breakRank == 1 && breakPos == pos - newlineLen) {
                            breakLen += newlineLen;
                        } else {
                            breakLen = newlineLen;
                        }
                        breakRank = 0;
                        breakFound = 1;
                    } else if (breakRank >= 1 && (flags & 8) != 0) {
                        // a soft hyphen only breaks where the line is full
                        if (ch != 173 || fits != 0) {
                            int skipLen = 1;
                            if (ch == 173) {
                                skipLen = 0;
                            }
                            if (breakRank == 1 && breakPos == pos - 1) {
                                breakLen += skipLen;
                            } else {
                                breakLen = (short) skipLen;
                            }
                            breakRank = 1;
                            breakFound = 1;
                        }
                    } else if (breakRank >= 3 && (flags & 0x20) != 0) {
                        breakRank = 3;
                        breakLen = 1;
                        breakFound = 1;
                    }
                    if (fits != 0) {
                        if (breakRank >= 2 && (flags & 4) != 0 && (nextFlags & 2) != 0) {
                            breakRank = 2;
                            breakLen = 0;
                            breakFound = 1;
                        }
                        if (breakRank != 0 && following == 0) {
                            breakRank = 0;
                            if (breakFound == 0) {
                                breakLen = 0;
                            }
                            breakFound = 1;
                        }
                    } else if (breakRank == 4) {
                        breakPos = (short) (pos - 1);
                        breakWidth = lineWidth - Machine.charWidth(ch, lineWidth == 0, false, font);
                    }
                    if (breakFound != 0) {
                        breakPos = pos;
                        breakWidth = lineWidth;
                    }
                    if (breakRank == 0 || fits == 0) {
                        pos = breakPos;
                        short breakChar = text.chars[breakPos];
                        while (pos - breakLen < breakPos) {
                            breakWidth -= Machine.charWidth(breakChar, breakWidth == 0, false, font);
                            breakPos--;
                            if (breakPos >= 0) {
                                breakChar = text.chars[breakPos];
                            }
                        }
                        if (breakPos > getEntry(lines, lineCount - 1)) {
                            // measure the last character as a line end
                            int trimmedWidth = breakWidth - Machine.charWidth(breakChar, breakWidth == 0, false, font);
                            breakWidth = trimmedWidth + Machine.charWidth(breakChar, trimmedWidth == 0, true, font);
                        }
                        Machine.resizeLines(lines, lineCount + 1);
                        lines.values[(lineCount - 1) * 3 + 2] = breakWidth;
                        Machine.setLineEnd(lines, lineCount - 1, breakPos);
                        setEntry(lines, lineCount, pos + 1);
                        lineCount++;
                        nextFlags = Machine.charFlags(next = text.chars[pos + 1]);
                        breakPos = -1;
                        lineWidth = 0;
                        afterCr = 0;
                        breakRank = 4;
                        breakLen = 0;
                    }
                }
                pos++;
            }
            Machine.resizeLines(lines, lineCount + 1);
            setEntry(lines, lineCount, pos);
            Machine.setLineEnd(lines, lineCount, -1);
            int lastLine = lineCount - 1;
            // start in the low half, end in the high half
            int[] ranges = new int[lastLine + 1];
            for (int line = 0; line <= lastLine; line++) {
                ranges[line] = ranges[line] & ~0xffff | (short) getEntry(lines, line);
                int range = ranges[line] & 0xffff | lines.values[line * 3 + 1] << 16;
                ranges[line] = range;
                ranges[line] = range;
            }
            short[] widths = new short[lastLine];
            for (int line = 0; line < lastLine; line++) {
                widths[line] = (short) lines.values[line * 3 + 2];
            }
            field.lineRanges = ranges;
            field.lineWidths = widths;
            field.wrapWidth = maxWidth;
            field.lineCount = (short) lastLine;
            int height = lastLine * Machine.getLineHeight(field) - ((Table) field.font.metrics).params[2];
            DataBlock metrics = field.font.metrics;
            byte padding = ((Table) metrics).params[15];
            setMinMax(maxWidth, (short) (height + (((Table) metrics).params[16] + padding)), field);
        }
    }

    /**
     * Runs the side effect for the machine's current state. States not listed do nothing. When
     * unfinished is true, states 5 and 9 leave the row data unchanged.
     */
    public static void applyStepExit(boolean unfinished, Machine machine) {
        switch (machine.kind) {
            case 5:
                if (!unfinished) {
                    GameState state = Machine.gameState;
                    state.rows[state.current].records.total += 2;
                }
                return;
            case 8:
                Machine.stopDice(machine);
                return;
            case 9: {
                Node view = Machine.viewOf(currentSession());
                invalidate(false, (BoardView) resolveSlot(1, view.context));
                if (!unfinished) {
                    GameState state = Machine.gameState;
                    Cell cell = state.rows[state.current].cell;
                    applyText(chosenPath(state), cell);
                    Cell homeCell = profile().homeCell;
                    Text text = chosenPath(state);
                    int current = state.current;
                    if (!options().locked && current == 0) {
                        applyText(text, homeCell.caption);
                    }
                    Machine.commitRows(state);
                }
                Machine.updateIndicator(false, false, view.entry.indicator);
                return;
            }
            case 10:
                Machine.clearSlot(20);
                return;
            case 11: {
                Machine.clearSlot(6);
                Machine.clearSlot(7);
                Entry entry = Machine.viewOf(currentSession()).entry;
                if (!Machine.isViewShown(entry)) {
                    Machine.showView(false, entry);
                }
                setParent((Shape) null, entry.mainPath);
                setParent((Shape) null, entry.altPath);
                setActive(false, (Surface) Machine.dialog());
                return;
            }
            case 12:
                Machine.clearSlot(21);
                Machine.clearSlot(20);
                return;
            case 14: {
                Overlay overlay = Machine.overlay();
                Machine.clearSlot(6);
                applyOverlay(6, overlay);
                Machine.clearSlot(7);
                applyOverlay(7, overlay);
                Machine.clearSlot(15);
                return;
            }
            case 15: {
                GameState state = Machine.gameState;
                Row row = state.rows[state.current];
                Indicator assignment = Machine.viewOf(currentSession()).entry.indicator;
                Entry entry = Machine.currentEntry();
                assignRow(row, assignment);
                Machine.assignRow(row, assignment);
                refresh();
                Machine.clearSlot(18);
                Machine.clearSlot(17);
                Anchor anchor = entry.anchor;
                Caption caption = entry.caption;
                setParent(anchor, caption);
                Machine.setPosition((short) 193, (short) 4, caption);
                return;
            }
            case 19: {
                GameState state = Machine.gameState;
                state.rows[state.current].records.total = Machine.rowTotal(state);
                return;
            }
            case 20: {
                Indicator indicator = Machine.viewOf(currentSession()).entry.indicator;
                setActive(false, indicator);
                Machine.updateIndicator(true, false, indicator);
                indicator.setActive(true);
                return;
            }
            case 22:
                Machine.stopDice(machine);
                return;
            case 24: {
                Dialog dialog = Machine.viewOf(currentSession()).dialog;
                if (dialog.window.visible) {
                    invalidate(false, dialog);
                }
                return;
            }
            case 25:
                setActive(true, (BoardView) resolveSlot(1, Machine.viewOf(currentSession()).context));
                return;
            case 26: {
                Context context = Machine.viewOf(currentSession()).context;
                GameState state = Machine.gameState;
                if (state.mode != 0) {
                    fillRows(state);
                } else {
                    Machine.clearDice(state);
                }
                setActive(true, (BoardView) resolveSlot(1, context));
                return;
            }
            case 27:
                invalidate(Machine.app.display.enabled, Machine.gameState);
                return;
            default:
                return;
        }
    }

    public static Object readValue(byte typeCode, boolean readType, boolean reserved, Pipeline pipeline) {
        short ref = readShort(pipeline);
        if (ref != 0) {
            if (ref == 1) {
                return null;
            }
            // back reference: linked pipelines first, then this one
            short index = (short) (ref - 2);
            int linkCount = pipeline.linkCount;
            for (int link = 0; link < linkCount; link++) {
                Pipeline linked = pipeline.links[link];
                if (linked != null) {
                    if (index < linked.exportCount) {
                        return linked.values[index];
                    }
                    index = (short) (index - linked.exportCount);
                }
            }
            if (index < pipeline.slotCount) {
                return pipeline.objects[index];
            }
            return null;
        }
        if (readType) {
            typeCode = Machine.readByte(pipeline);
        }
        int slot = pipeline.cursor;
        pipeline.cursor++;
        Object[] objects = pipeline.objects;
        Object value = null;
        switch (typeCode) {
            case -4:
                value = new Short(readShort(pipeline));
                break;
            case -3:
                value = new Byte(Machine.readByte(pipeline));
                break;
            case -2:
                value = new Boolean(Machine.readByte(pipeline) != 0);
                break;
            case 1:
                value = new Path();
                ((Path) value).read(pipeline);
                break;
            case 2:
                value = new Slot(0);
                if (((Slot) value).kind != 0) {
                    Machine.readCompact(pipeline, (Slot) value);
                    break;
                } else {
                    Machine.readInto(pipeline, (Slot) value);
                    break;
                }
            case 3:
                value = readBytes((readShort(pipeline) * 3) + 4, pipeline);
                break;
            case 4:
                value = new Shape();
                ((Shape) value).read(pipeline);
                break;
            case 5:
                value = new Sheet();
                ((Sheet) value).indices = (short[]) readValue((byte) 6, false, false, pipeline);
                ((Sheet) value).origin = (Point) readValue((byte) -21, true, false, pipeline);
                break;
            case 6:
                value = Machine.readArray(readShort(pipeline) << 3, pipeline);
                break;
            case 7:
                value = new Text(0);
                Text text = (Text) value;
                short length = readShort(pipeline);
                text.chars = null;
                text.chars = (short[]) Machine.readChars(length, pipeline);
                break;
            case 8:
                value = new Layer();
                ((Layer) value).read(pipeline);
                break;
            case 9:
                value = new InputHandler();
                ((InputHandler) value).read(pipeline);
                break;
            case 10:
                value = new Field();
                Machine.readInto(pipeline, (Field) value);
                break;
            case 11:
                value = new Track();
                Machine.readInto(pipeline, (Track) value);
                break;
            case 12:
                value = new Modifier();
                ((Modifier) value).read(pipeline);
                break;
            case 13:
                value = new Behavior();
                decode(pipeline, (Behavior) value);
                break;
            case 14:
                value = Machine.readChars(readShort(pipeline), pipeline);
                break;
            case 15:
                value = new Integer(Machine.readInt(pipeline));
                break;
            case 16:
                value = new Mask();
                ((Mask) value).read(pipeline);
                break;
            case 17:
                value = new SquareLocator();
                ((SquareLocator) value).read(pipeline);
                break;
            case 18:
                value = new FontFace(3);
                if (((FontFace) value).format != 1) {
                    Machine.readInto(pipeline, (FontFace) value);
                    break;
                } else {
                    decode(pipeline, (FontFace) value);
                    break;
                }
            case 19:
                value = new FontFace(1);
                if (((FontFace) value).format != 1) {
                    Machine.readInto(pipeline, (FontFace) value);
                    break;
                } else {
                    decode(pipeline, (FontFace) value);
                    break;
                }
            case 20:
                value = new Table();
                ((Table) value).codes = (short[]) readValue((byte) 6, false, false, pipeline);
                Machine.readInt(pipeline);
                ((Table) value).params = readBytes(17, pipeline);
                if (((Table) value).params[0] > 3) {
                    ((Table) value).extraCount = readShort(pipeline);
                    if (((Table) value).extraCount > 0) {
                        ((Table) value).extras = new int[((Table) value).extraCount][];
                    }
                    for (int n = 0; n < ((Table) value).extraCount; n++) {
                        ((Table) value).extras[n] = (int[]) readValue((byte) -89, false, false, pipeline);
                    }
                    break;
                }
                break;
            case 21:
                value = new Slot(1);
                if (((Slot) value).kind != 0) {
                    Machine.readCompact(pipeline, (Slot) value);
                    break;
                } else {
                    Machine.readInto(pipeline, (Slot) value);
                    break;
                }
            case 22:
                value = new Clip();
                ((Clip) value).read(pipeline);
                break;
            case 23:
                value = readCustom(pipeline);
                break;
        }
        objects[slot] = value;
        return value;
    }

    /**
     * Places a token and its segment at a point along a path, lifted by an arc. The height is
     * linearly interpolated, and step runs from 0 to steps.
     */
    public static void placeToken(Row row, int index, int step, int arc, int steps, BoardView board) {
        short fromSquare = row.hopFrom;
        int fromHeight = row.fromHeight;
        short toSquare = row.hopTo;
        int toHeight = row.toHeight;
        int scale = board.getScale();
        // progress along the path in 16.16 fixed point
        int progress = (int) (((long) (step << 16) << 16) / (steps << 16));
        int atEnd;
        if (step != 0 && step != steps) {
            atEnd = 0;
        } else {
            atEnd = 1;
        }
        int level;
        if (2 * step > steps) {
            level = toHeight;
        } else {
            level = fromHeight;
        }
        // interpolated level plus a parabolic arc
        int height = (int) ((long) (65536 - progress) * (int) ((long) (fromHeight << 16) * scale >> 16) >> 16)
                + (int) ((long) progress * (int) ((long) (toHeight << 16) * scale >> 16) >> 16) + ((int) ((long) (-1 * arc << 16)
                * (int) ((long) progress * progress >> 16) >> 16) + (int) ((long) (1 * arc << 16) * progress >> 16));
        int base = board.project(fromSquare, toSquare, progress, 0);
        short x = (short) (base >> 16);
        short baseY = (short) (base & 0xffff);
        setPosition(x, baseY, baseY, board.anchors[index]);
        short y;
        if (atEnd == 0) {
            int lifted = board.project(fromSquare, toSquare, progress, height);
            x = (short) (lifted >> 16);
            y = (short) (lifted & 0xffff);
        } else {
            y = (short) (baseY - heightInPixels(height, board));
        }
        Segment segment = board.segments[index];
        Machine.setLayer(1 + level, segment);
        setPosition(x, y, baseY + ((int) ((long) height * 1638400 >> 16) >> 16), segment);
    }

    private static int angleTo(Text path, short x, short y, Projector projector) {
        int point = projector.toScreen(Machine.valueAt(Machine.lengthOf(path) - 1, path));
        int dx = (short) (point >> 16) - x << 16;
        int dy = (short) (point & 0xffff) - y << 16;
        int absDx;
        if (dx < 0) {
            absDx = -dx;
        } else {
            absDx = dx;
        }
        // 205887 is pi in 16.16 fixed point
        int angle;
        if (absDx < 10) {
            int absDy;
            if (dy < 0) {
                absDy = -dy;
            } else {
                absDy = dy;
            }
            if (absDy < 10) {
                angle = 0;
            } else {
                int negative;
                if (dy < 0) {
                    negative = 1;
                } else {
                    negative = 0;
                }
                if (negative == 0) {
                    angle = 205887 >> 1;
                } else {
                    angle = -(205887 >> 1);
                }
            }
        } else {
            int slope = (int) (((long) dy << 16) / dx);
            if (dx < 0) {
                int absSlope;
                if (slope < 0) {
                    absSlope = -slope;
                } else {
                    absSlope = slope;
                }
                angle = 205887 - arctan(16, absSlope);
                if (dy < 0) {
                    angle = -angle;
                }
            } else {
                angle = arctan(16, slope);
            }
        }
        return angle;
    }

    public static void layoutTable(Mask table) {
        short width = table.width;
        short widestOption = 0;
        for (int row = table.count - 1; row >= 0; row--) {
            Shape item = getInputHandler(row, table);
            byte type = item.type;
            if (type == -12 || type == -10) {
                Mask options = (Mask) getNth(1, item);
                for (int col = options.count - 1; col >= 0; col--) {
                    short optionWidth = ((Field) getNth(0, getInputHandler(col, options))).lineWidths[0];
                    if (optionWidth > widestOption) {
                        widestOption = optionWidth;
                    }
                }
            }
        }
        short optionWidth = widestOption;
        short optionsWidth = (short) (widestOption + 38);
        short labelSpace = (short) (width - optionsWidth);
        int rowHeight = 28;
        short widestLabel = 0;
        for (int row = table.count - 1; row >= 0; row--) {
            Shape item = getInputHandler(row, table);
            byte type = item.type;
            if (type == -12 || type == -10) {
                short labelWidth = ((Field) getNth(0, item)).lineWidths[0];
                if (labelWidth > widestLabel) {
                    widestLabel = labelWidth;
                }
            }
        }
        // labels that do not fit beside the options get taller rows
        if (widestLabel > labelSpace) {
            rowHeight = 44;
        }
        for (int row = table.count - 1; row >= 0; row--) {
            Shape item = getInputHandler(row, table);
            byte type = item.type;
            int hasOptions;
            if (type != -12 && type != -10) {
                hasOptions = 0;
            } else {
                hasOptions = 1;
            }
            Field label = (Field) getNth(0, item);
            Machine.refresh(true, label);
            if (hasOptions != 0) {
                setMinMax(labelSpace, label.height, label);
            }
            Machine.setPosition((short) 0, (short) ((rowHeight - label.height) / 2), label);
            setBounds((short) 0, (short) (rowHeight * row), width, (short) rowHeight, item);
            if (hasOptions != 0) {
                Mask options = (Mask) getNth(1, item);
                short optionsHeight = options.height;
                setBounds(labelSpace, (short) ((rowHeight - optionsHeight) / 2), optionsWidth, optionsHeight, options);
                setBounds((short) 19, (short) 0, optionWidth, optionsHeight, (Shape) getNth(0, options));
                Surface arrows = (Shape) getNth(1, options);
                setMinMax(optionsWidth, arrows.height, arrows);
                Surface scroller = options.scroller;
                if (scroller != null) {
                    short scrollerY = scroller.y;
                    Machine.setPosition((short) (optionsWidth - 13), scrollerY, scroller);
                    Machine.setPosition((short) 0, scrollerY, options.scrollArea);
                }
                for (int col = options.count - 1; col >= 0; col--) {
                    InputHandler option = getInputHandler(col, options);
                    setMinMax(optionWidth, option.height, option);
                    Machine.setPosition((short) (col * optionWidth), option.y, option);
                    Surface optionLabel = (Field) getNth(0, option);
                    setMinMax(optionWidth, optionLabel.height, optionLabel);
                }
                int selected = options.selected;
                Machine.relayout(options);
                if (selected >= 0) {
                    select(selected, false, false, true, options);
                }
            }
        }
        Surface viewport = (Shape) getNth(0, table);
        Shape scrollBar = (Shape) getNth(1, table);
        short height = table.height;
        short contentHeight;
        if (table.autoHeight) {
            contentHeight = Machine.contentHeight(table);
        } else {
            contentHeight = measureHeight(table);
        }
        short fullHeight = (short) (contentHeight + 1);
        short viewportHeight = fullHeight;
        if (fullHeight > height) {
            // snap the visible area to whole rows
            viewportHeight = (short) (rowHeight * (viewport.height / rowHeight));
        } else {
            setMinMax(width, fullHeight, table);
            setActive(false, scrollBar);
        }
        setMinMax(width, viewportHeight, viewport);
        int selected = table.selected;
        Machine.relayout(table);
        if (selected >= 0) {
            select(selected, false, false, true, table);
        }
    }

    private static void readGameState(SaveData save, GameState state) {
        if (save.hasData) {
            state.stage = Machine.readByte(save);
            state.round = Machine.readByte(save);
            byte rowCount = Machine.readByte(save);
            state.rowCount = rowCount;
            state.score = readInt(save);
            state.lives = Machine.readByte(save);
            state.level = Machine.readByte(save);
            state.mode = Machine.readByte(save);
            state.flagged = (Machine.readByte(save) == 1);
            state.finished = (Machine.readByte(save) == 1);
            state.time = readInt(save);
            state.bonus = Machine.readByte(save);
            state.streak = Machine.readByte(save);
            Question pos = state.question;
            // The question block is optional; when it is absent, the question keeps its previous
            // values and its loaded flag is left as it was.
            if (save.hasData) {
                pos.x = readInt(save);
                pos.y = readInt(save);
                pos.z = readInt(save);
                pos.angle = readInt(save);
                pos.moving = (Machine.readByte(save) == 1);
                pos.speed = readInt(save);
                pos.heading = readInt(save);
                pos.visible = (Machine.readByte(save) == 1);
                pos.loaded = true;
                byte[] order = pos.order;
                // this value is read but not kept
                readInt(save);
                // Exactly three bytes of the answers' order follow, written into the existing order array, which
                // must hold at least three entries.
                for (int i1 = 0; i1 < 3; i1++) {
                    order[i1] = Machine.readByte(save);
                }
            }
            resetPlayers((int) rowCount, state);
            for (int i = 0; i < rowCount; i++) {
                state.rows[i] = new Row(save, 2);
            }
            BoardData board = state.board;
            // Only board types 2 and 3 carry extra fields, and each is read only when more data
            // remains. Case 3 falls through to the default, which just breaks.
            switch (board.type) {
            case 2:
                if (save.hasData) {
                    board.color = Machine.readByte(save);
                    board.size = Machine.readByte(save);
                }
                break;
            case 3:
                if (save.hasData) {
                    Machine.boardValue = readInt(save);
                }
            default:
                break;
            }
            // The turn byte is read after the board fields, whether or not those were present.
            state.turn = Machine.readByte(save);
        }
    }

    /**
     * Adds a rectangle to a set of at most three dirty rectangles, merging it into an
     * existing one, or merging the two closest ones, when the set is full.
     */
    public static void addDirtyRect(short x, short y, short width, short height, DirtyRects rects) {
        if (width > 0 && height > 0) {
            boolean mergePair = false;
            short bestX = 0;
            short bestY = 0;
            short bestWidth = 0;
            short bestHeight = 0;
            int bestArea = 2000000;
            int bestIndex = 0;
            int otherIndex = 1;
            int area = width * height;
            int[] areas = rects.rectArea;
            int count = rects.rectCount;
            for (int i = 0; i < count; i++) {
                short rectX = rects.rectX[i];
                short rectY = rects.rectY[i];
                short rectWidth = rects.rectWidth[i];
                short rectHeight = rects.rectHeight[i];
                short left = x;
                if (rectX < x) {
                    left = rectX;
                }
                short top = y;
                if (rectY < y) {
                    top = rectY;
                }
                short rectRight = (short) (rectX + rectWidth);
                short right = (short) (x + width);
                if (rectRight > right) {
                    right = rectRight;
                }
                short unionWidth = (short) (right - left);
                short rectBottom = (short) (rectY + rectHeight);
                short bottom = (short) (y + height);
                if (rectBottom > bottom) {
                    bottom = rectBottom;
                }
                short unionHeight = (short) (bottom - top);
                int unionArea = unionWidth * unionHeight;
                if (unionArea - (rects.rectArea[i] + area) <= rects.mergeSlack) {
                    rects.rectX[i] = left;
                    rects.rectY[i] = top;
                    rects.rectWidth[i] = unionWidth;
                    rects.rectHeight[i] = unionHeight;
                    areas[i] = unionArea;
                    return;
                }
                if (unionArea < bestArea) {
                    bestArea = unionArea;
                    bestX = left;
                    bestY = top;
                    bestWidth = unionWidth;
                    bestHeight = unionHeight;
                    bestIndex = i;
                }
            }
            if (count < 3) {
                rects.rectX[count] = x;
                rects.rectY[count] = y;
                rects.rectWidth[count] = width;
                rects.rectHeight[count] = height;
                areas[count] = width * height;
                rects.rectCount++;
                return;
            }
            for (int i = 0; i < 2; i++) {
                for (int j = i + 1; j < 3; j++) {
                    short firstX = rects.rectX[i];
                    short firstY = rects.rectY[i];
                    short firstWidth = rects.rectWidth[i];
                    short firstHeight = rects.rectHeight[i];
                    short secondX = rects.rectX[j];
                    short secondY = rects.rectY[j];
                    short secondWidth = rects.rectWidth[j];
                    short secondHeight = rects.rectHeight[j];
                    short left = secondX;
                    if (firstX < secondX) {
                        left = firstX;
                    }
                    short top = secondY;
                    if (firstY < secondY) {
                        top = firstY;
                    }
                    short firstRight = (short) (firstX + firstWidth);
                    short right = (short) (secondX + secondWidth);
                    if (firstRight > right) {
                        right = firstRight;
                    }
                    short unionWidth = (short) (right - left);
                    short firstBottom = (short) (firstY + firstHeight);
                    short bottom = (short) (secondY + secondHeight);
                    if (firstBottom > bottom) {
                        bottom = firstBottom;
                    }
                    short unionHeight = (short) (bottom - top);
                    int unionArea = unionWidth * unionHeight;
                    if (unionArea < bestArea) {
                        mergePair = true;
                        bestArea = unionArea;
                        bestX = left;
                        bestY = top;
                        bestWidth = unionWidth;
                        bestHeight = unionHeight;
                        bestIndex = i;
                        otherIndex = j;
                    }
                }
            }
            rects.rectX[bestIndex] = bestX;
            rects.rectY[bestIndex] = bestY;
            rects.rectWidth[bestIndex] = bestWidth;
            rects.rectHeight[bestIndex] = bestHeight;
            areas[bestIndex] = bestArea;
            if (mergePair) {
                // the freed slot takes the new rectangle
                rects.rectX[otherIndex] = x;
                rects.rectY[otherIndex] = y;
                rects.rectWidth[otherIndex] = width;
                rects.rectHeight[otherIndex] = height;
                areas[otherIndex] = width * height;
            }
            return;
        }
    }

    public static Widget cloneWidget(Widget source) {
        Widget copy = null;
        if (source != null) {
            if (source instanceof Container) {
                Container container = (Container) source;
                Container containerCopy;
                if (container instanceof Panel) {
                    Panel panel = (Panel) container;
                    Panel panelCopy = new Panel();
                    containerCopy = panelCopy;
                    setFrame(panel.frame, panelCopy);
                    panelCopy.arrowType = (byte) panel.arrowType;
                    panelCopy.tint = panel.tint;
                } else {
                    containerCopy = new Container();
                }
                copy = containerCopy;
                containerCopy.fillColor = container.fillColor;
                setPadding(container.paddingX, container.paddingY, containerCopy);
                containerCopy.alignment = (byte) container.alignment;
                for (int i = Machine.childCount(container) - 1; i >= 0; i--) {
                    setParent(containerCopy, cloneWidget(childAt(i, container)));
                }
            } else if (source instanceof Label) {
                Label label = (Label) source;
                Label labelCopy = new Label();
                copy = labelCopy;
                setFont(label.font, labelCopy);
                byte align = label.textAlign;
                if (labelCopy.textAlign != align) {
                    labelCopy.textAlign = align;
                    Machine.invalidate((Widget) labelCopy);
                }
                Machine.setTextFlags(label.textFlags, labelCopy);
                Text text = label.text;
                Text textCopy = text;
                if (text != null) {
                    textCopy = new Text(text, 0);
                }
                setLabel(textCopy, labelCopy);
            } else if (source instanceof Picture) {
                Picture picture = (Picture) source;
                Picture pictureCopy = new Picture();
                copy = pictureCopy;
                short[] pixels = picture.pixels;
                if (!Machine.equalArrays(pixels, pictureCopy.pixels)) {
                    Machine.copyArray(pixels, pictureCopy.pixels);
                    Machine.invalidate(pictureCopy);
                }
            }
            Machine.setPosition(source.x, source.y, copy);
            setMinMax(source.width, source.height, copy);
            setStyle(source.style, copy);
            setState(source.state, copy);
        }
        return copy;
    }

    public static int detectImplementation(ImplNames names) {
        Text impl = new Text(Machine.toText(Machine.getProperty("MG_Impl")), 0);
        new Text(Machine.toText(Machine.getProperty("MG_Impl")), 0);
        int length = lengthOfZeroTerminated(impl.chars);
        int begin = 0;
        int end = length - 1;
        // trim spaces, tabs, line feeds and carriage returns on both ends
        for (; begin < length; begin++) {
            short ch = impl.chars[begin];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        for (; end > begin; end--) {
            short ch = impl.chars[end];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        if (begin > 0 || end < length - 1) {
            int trimmedLength = end - begin + 1;
            int from = begin;
            int take = trimmedLength;
            int currentLength = lengthOfZeroTerminated(impl.chars);
            Text trimmed;
            if (begin >= currentLength) {
                trimmed = new Text(0);
            } else {
                int available = currentLength - begin;
                if (trimmedLength < 0 || trimmedLength > available) {
                    take = available;
                }
                trimmed = new Text(impl, from, take, 0);
            }
            copyInto(trimmed, impl);
        }
        int newLength = lengthOfZeroTerminated(impl.chars);
        // lower-case the ASCII letters A-Z
        for (int i = 0; i < newLength; i++) {
            short ch = impl.chars[i];
            if (ch >= 65 && ch <= 90) {
                impl.chars[i] = (short) (ch - 65 + 97);
            }
        }
        if (textEquals(names.primary, impl)) {
            return 0;
        }
        if (textEquals(names.secondary, impl)) {
            return 1;
        }
        if (textEquals(names.tertiary, impl)) {
            return 2;
        }
        if (textEquals(names.quaternary, impl)) {
            return 3;
        }
        return 0;
    }

    public static void updateStatusView(BoardData board, short id, GameState state, MessageView view) {
        int icon = 6;
        int status = 5;
        boolean showIcon;
        // With board type 2 the icon path is always taken; otherwise it is taken only for ids
        // outside category 2.
        if (board.type != 2) {
            showIcon = Machine.typeOf(id) != 2;
        } else {
            showIcon = true;
        }
        if (showIcon) {
            icon = iconFor(id, board);
            if (icon >= 6) {
                if (Machine.isCurrentRowSquare(id, state)) {
                    status = 0;
                } else if (isAvailable(id, state)) {
                    status = 3;
                }
            }
        } else {
            boolean levelBoard = board.type == 2;
            if (!levelBoard) {
                if (Machine.typeOf(id) == 2) {
                    status = 1;
                }
            } else if (Machine.targetCell(board) == id) {
                status = 2;
            }
        }
        if (status == 5) {
            setIconIndex(icon, view.title);
            setIconIndex(icon, view.icon);
            setActive(true, view.icon);
            Text text = getTextAt(icon);
            TitleBox title = view.title;
            Machine.setCaption(text, title);
            Label caption = title.caption;
            if (caption.textAlign != 1) {
                caption.textAlign = 1;
                Machine.invalidate((Widget) caption);
            }
            return;
        }
        int statusIndex = status;
        setIconIndex(6, view.title);
        IconBox iconBox = view.icon;
        if (status == 1) {
            setIconIndex(6, iconBox);
            setActive(true, iconBox);
        } else {
            setActive(false, iconBox);
        }
        Text text = (Text) getSlotValue(137 + statusIndex, Machine.getPipeline(139281));
        TitleBox title = view.title;
        Machine.setCaption(text, title);
        Label caption = title.caption;
        if (caption.textAlign != 1) {
            caption.textAlign = 1;
            Machine.invalidate((Widget) caption);
        }
    }

    public static void layoutHorizontal(ListView list, int selection, byte tint) {
        Container content = (Container) childAt(0, (Container) list);
        Container arrows = (Container) childAt(1, (Container) list);
        Widget first = itemAt(0, list);
        Panel prev = (Panel) childAt(0, arrows);
        Panel next = (Panel) childAt(1, arrows);
        if (tint != 0) {
            prev.tint = (short) tint;
            next.tint = (short) tint;
        }
        short listWidth = list.width;
        short listHeight = list.height;
        short itemWidth = first.width;
        short itemHeight = first.height;
        short itemY = first.y;
        short prevWidth = prev.width;
        int arrowY = (itemHeight - prev.height) / 2 + itemY;
        int left = (listWidth - itemWidth) / 2;
        Machine.setPosition((short) left, (short) 0, content);
        setMinMax(itemWidth, itemHeight, content);
        list.nextArrow = next;
        list.prevArrow = prev;
        list.content = content;
        setMinMax(listWidth, listHeight, arrows);
        Machine.setPosition((short) 0, (short) 0, arrows);
        Machine.setPosition((short) (left - prevWidth), (short) arrowY, prev);
        Machine.setPosition((short) (left + itemWidth), (short) arrowY, next);
        int count = list.itemCount;
        int x = 0;
        for (int i = 0; i < count; i++) {
            Panel item = itemAt(i, list);
            setParent(content, item);
            Machine.setPosition((short) x, (short) itemY, item);
            x += itemWidth;
            if (childAt(0, item) instanceof Label) {
                // center the arrows on the item's label
                Widget label = (Label) childAt(0, item);
                Machine.setPosition(prev.x, (short) (label.y + (label.height - prev.height) / 2 + 0), prev);
                Machine.setPosition(next.x, (short) (label.y + (label.height - next.height) / 2 + 0), next);
            }
        }
        Machine.relayout(list);
        setSelection(selection, false, false, true, list);
    }

    public static CacheEntry loadResource(int key, short tag, int flags, ResourceTable table) {
        int[] dependencies = new int[7];
        int dependencyCount = collectDependencies(key, dependencies, table);
        CacheEntry entry = findCached(key);
        boolean cached = entry != null && entry.resource != null;
        Resource resource;
        if (!cached) {
            ResourceSource source = Machine.resourceSource;
            int id = shiftMask(key, 134209536, 13) + 0;
            Resource created = new Resource();
            created.source = source;
            created.id = (short) id;
            resource = created;
            created.childCount = dependencyCount;
            created.children = new Resource[created.childCount];
        } else {
            resource = entry.resource;
        }
        for (int i = 0; i < dependencyCount; i++) {
            CacheEntry child = loadResource(dependencies[i], tag, flags, table);
            if (!cached) {
                resource.children[i] = child.resource;
            }
        }
        if (!Machine.isLoaded(resource)) {
            boolean busy = resource.state != 6 && resource.state != 0;
            if (!busy) {
                boolean queue = !Machine.loadImmediately;
                if (Machine.collectGarbage) {
                    Runtime.getRuntime().gc();
                }
                if (queue) {
                    Vector pending = Machine.loop.pending;
                    resource.state = 1;
                    pending.addElement(resource);
                } else {
                    resource.state = 1;
                    loadNow(resource);
                }
            }
        }
        if (!cached) {
            int slot = 0 + shiftMask(key, 8191, 0) * 1;
            CacheEntry slotEntry = Machine.cache[slot];
            if (slotEntry == null) {
                slotEntry = new CacheEntry();
                Machine.cache[slot] = slotEntry;
            }
            slotEntry.resource = resource;
            slotEntry.key = key;
            entry = slotEntry;
        }
        entry.refCount++;
        return entry;
    }

    /**
     * Replaces the first "%" marker followed by the character (90 - index) with the given value.
     */
    public static boolean replacePlaceholder(Text text, int index, Text value) {
        short marker = (short) (90 - index);
        int pos = 0;
        while (true) {
            int length = lengthOfZeroTerminated(text.chars);
            while (true) {
                if (pos >= length) {
                    pos = -1;
                    break;
                }
                // 37 is '%'
                if (text.chars[pos] == 37) {
                    break;
                }
                pos++;
            }
            if (pos == -1) {
                return false;
            }
            if (text.chars[pos + 1] == marker) {
                int start = pos;
                int valueLength = lengthOfZeroTerminated(value.chars);
                if (valueLength < 2) {
                    for (int i = 0; i < valueLength; i++) {
                        text.chars[start + i] = value.chars[i];
                    }
                    Machine.deleteChars(start + valueLength, 2 - valueLength, text);
                } else {
                    for (int i = 0; i < 2; i++) {
                        text.chars[start + i] = value.chars[i];
                    }
                    for (int i = 2; i < valueLength; i++) {
                        insertChar(start + i, value.chars[i], text);
                    }
                }
                return true;
            }
            pos++;
        }
    }

    public static void playSound(SoundCue cue) {
        if (cue.owner != null) {
            Machine.attach(cue.owner, cue);
        }
        Sound sound = cue.sound;
        // 200 is a realized player, 300 a prefetched one
        if ((sound.clip.player != null || realize(sound)) && getPlayerState(sound.clip) == 200) {
            AudioManager audio = audio();
            boolean useEmptySlots = true;
            boolean done = false;
            while (!done) {
                Machine.lock();
                attempt: {
                    try {
                        if (sound.clip.player.getState() != 300) {
                            SoundCache cache = audio.cache;
                            String name = sound.name;
                            boolean allowEmpty = useEmptySlots;
                            int oldest = Integer.MAX_VALUE;
                            int oldestSlot = -1;
                            Sound[] slots = cache.sounds;
                            Machine.lock();
                            int slot = 0;
                            while (true) {
                                int chosen;
                                choose: {
                                    if (slot < 4) {
                                        if (slots[slot] != null) {
                                            int stamp = cache.stamps[slot];
                                            int penalty;
                                            if (slots[slot].name == name) {
                                                penalty = 0;
                                            } else {
                                                penalty = 1879048192;
                                            }
                                            int score = stamp + penalty;
                                            if (score < oldest) {
                                                oldest = score;
                                                oldestSlot = slot;
                                            }
                                            slot++;
                                            continue;
                                        }
                                        if (!allowEmpty) {
                                            slot++;
                                            continue;
                                        }
                                        decrementThreadCounter();
                                        chosen = slot;
                                    } else if (oldestSlot != -1) {
                                        Sound victim = slots[oldestSlot];
                                        for (int channel = 0; channel < 1; channel++) {
                                            if (audio().channels[channel].voice.track.sound == victim) {
                                                Machine.stop(victim);
                                                decrementThreadCounter();
                                                chosen = oldestSlot;
                                                break choose;
                                            }
                                        }
                                        release(victim);
                                        decrementThreadCounter();
                                        chosen = oldestSlot;
                                    } else {
                                        decrementThreadCounter();
                                        chosen = oldestSlot;
                                    }
                                }
                                if (chosen == -1) {
                                    break;
                                }
                                sound.clip.player.prefetch();
                                SoundCache target = audio.cache;
                                Machine.lock();
                                target.sounds[chosen] = sound;
                                target.stamps[chosen] = target.clock++;
                                decrementThreadCounter();
                                break attempt;
                            }
                        }
                        done = true;
                    } catch (Throwable e) {
                        useEmptySlots = false;
                    }
                }
                decrementThreadCounter();
            }
        }
        Machine.lock();
        try {
            if (getPlayerState(sound.clip) == 300 && !cue.paused) {
                audio();
                if (!audio().muted) {
                    prepare(cue);
                    if (cue.restart) {
                        cue.restart = false;
                    }
                    sound.clip.player.start();
                }
            }
        } catch (Throwable e) {}
        decrementThreadCounter();
    }

    /**
     * Projects the point onto the boundary quadrilateral when it lies outside of it and
     * returns the result packed as (x << 16) | y.
     */
    public static int clampToQuad(short x, short y, Region region) {
        short prevX = Machine.boundary[6];
        short prevY = Machine.boundary[7];
        for (int corner = 0; corner < 4; corner++) {
            short cornerX = Machine.boundary[corner * 2];
            short cornerY = Machine.boundary[corner * 2 + 1];
            long edgeX = cornerX - prevX;
            long edgeY = cornerY - prevY;
            long dot = (x - prevX) * edgeX + (y - prevY) * edgeY;
            long lengthSquared = edgeX * edgeX + edgeY * edgeY;
            long divisor = gcd(dot, lengthSquared);
            long numerator = dot / divisor;
            long denominator = lengthSquared / divisor;
            int projected = packShorts((short) (int) (numerator * edgeX / denominator + prevX), (short) (int) (numerator * edgeY / denominator + prevY));
            short projX = (short) (projected >> 16);
            short projY = (short) (projected & 0xffff);
            int dx = cornerX - prevX;
            int negDy = -(cornerY - prevY);
            int offsetX = -(projX - x);
            int offsetY = -(projY - y);
            boolean inside = (offsetX >= 0 && negDy >= 0 || offsetX <= 0 && negDy <= 0) && (offsetY >= 0 && dx >= 0 || offsetY <= 0 && dx <= 0);
            if (!inside) {
                x = projX;
                y = projY;
            }
            prevX = cornerX;
            prevY = cornerY;
        }
        return packShorts(x, y);
    }

    public static void drawString(DirtyRects rects, Text text, short x, short y, int start, int count, FontFace header) {
        Bits e = header.metrics;
        Codec c = header.codec;
        int remaining = count;
        if (count < 0) {
            remaining = lengthOfZeroTerminated(text.chars) - start;
        }
        if (remaining == 0) {
            return;
        }
        int pos = start;
        boolean firstGlyph = true;
        if (((Table) e).params[0] > 3) {
            // kerned drawing: each glyph is drawn once its successor is known
            int nextIndex = start + 1;
            short first = text.chars[start];
            boolean firstIsLast = remaining == 1;
            short code = normalizeChar(first, firstIsLast, (Table) e);
            for (; remaining > 1; remaining--) {
                short prevCode = code;
                int index = nextIndex;
                nextIndex++;
                short ch = text.chars[index];
                boolean isFin = remaining == 2;
                code = normalizeChar(ch, isFin, (Table) e);
                if (prevCode != 0) {
                    int id = getIndex(prevCode, (Table) e);
                    if (id != 65535) {
                        x = Machine.drawGlyph(c, rects, id, x, y, firstGlyph, (Table) e);
                        firstGlyph = false;
                        int offs = Machine.findKerning(prevCode, code, (Table) e);
                        if (offs != -1) {
                            x += ((Table) e).extras[offs][1];
                        }
                    }
                }
            }
            if (code != 0) {
                int i = getIndex(code, (Table) e);
                if (i != 65535) {
                    Machine.drawGlyph(c, rects, i, x, y, firstGlyph, (Table) e);
                    return;
                }
            }
        } else {
            do {
                short ch = text.chars[pos++];
                boolean last = remaining == 1;
                short code = normalizeChar(ch, last, (Table) e);
                if (code != 0) {
                    int id = getIndex(code, (Table) e);
                    if (id != 65535) {
                        x = Machine.drawGlyph(c, rects, id, x, y, firstGlyph, (Table) e);
                        firstGlyph = false;
                    }
                }
            } while (--remaining != 0);
        }
    }

    public static void layoutVertical(ListView list, int spacing, int selection, boolean fitArrows, boolean paginate) {
        Container content = (Container) childAt(0, (Container) list);
        Container arrows = (Container) childAt(1, (Container) list);
        Panel prev = (Panel) childAt(0, arrows);
        Panel next = (Panel) childAt(1, arrows);
        short listWidth = list.width;
        short listHeight = list.height;
        int visibleHeight = listHeight;
        short arrowsHeight = arrows.height;
        list.nextArrow = next;
        list.prevArrow = prev;
        list.content = content;
        int count = list.itemCount;
        short itemHeight = itemAt(0, list).height;
        int step = itemHeight + spacing;
        if (count * itemHeight + (count - 1) * spacing > listHeight) {
            if (fitArrows) {
                visibleHeight = listHeight - arrowsHeight;
                Machine.setPosition(arrows.x, (short) (listHeight - arrowsHeight), arrows);
            }
            // show whole items only
            visibleHeight = step * (visibleHeight / step);
        }
        setMinMax(listWidth, (short) visibleHeight, content);
        int y = 0;
        int perPage = visibleHeight / step;
        for (int i = 0; i < count; i++) {
            Widget item = itemAt(i, list);
            Machine.setPosition(item.x, (short) y, item);
            if (paginate) {
                setMinMax(item.width, (short) (perPage * step), item);
            }
            setParent(content, item);
            y += step;
        }
        if (paginate) {
            int pages;
            if (1 > (pages = count - perPage + 1)) {
                pages = 1;
            }
            list.itemCount = pages;
            list.flags &= ~2;
        }
        Machine.relayout(list);
        setSelection(selection, false, false, true, list);
        if (!fitArrows) {
            setActive(false, arrows);
        }
    }

    public static void advanceState(Pipeline pipeline) {
        Table table = pipeline.table;
        ensureTable(table);
        Buffer buffer = table.buffer;
        if (pipeline.state == 1) {
            seek(table.blocks[pipeline.index], buffer);
        }
        pipeline.buffer = (buffer);
        if (pipeline.state == 1) {
            pipeline.state = (Machine.readByte(pipeline) == 0) ?
                    (byte)3 :
                    (byte)2;
        }
        int valueCount = 0;
        if (pipeline.state == 3) {
            for (int block = 0, blockCount = Machine.readInt(pipeline);
                 block < blockCount;
                 block++) {
                readBlock(pipeline);
            }
            valueCount = Machine.readInt(pipeline);
            pipeline.exportCount = valueCount;
            pipeline.values = new Object[valueCount];
            pipeline.slotCount = (Machine.readInt(pipeline));
            pipeline.objects = (new Object[pipeline.slotCount]);
            pipeline.cursor = (0);
            pipeline.position = (0);
            pipeline.state = (4);
        }
        if (pipeline.state == 4) {
            // the value count is only known when the header was read in this call
            while (pipeline.position < valueCount) {
                pipeline.values[pipeline.position] =
                        (readValue((byte) 0,
                                true,
                                true,
                                pipeline));
                pipeline.position++;
            }
            pipeline.progress = (0);
            pipeline.objects = (null);
            pipeline.state = (6);
        }
        pipeline.buffer = (null);
        if (Machine.lowMemory) {
            Runtime.getRuntime().gc();
        }
    }

    public static void prepareCategories(int p0, Category p1) {
        p1.mode = p0;
        if (p1.mode == 0)
            return;
        if (p1.owned == null) {
            Text VAR_2 = new Text(getAppProperty(Machine.toText("MG_PRODUCTS")), 0);
            Text VAR_3;
            int VAR_4 = 0;
            Text[] VAR_6;
            int VAR_7, VAR_8;

            if (isSet(VAR_2)) {
                VAR_3 = new Text(Machine.toText(","), 0);

                Pair VAR_5 = new Pair(VAR_2, VAR_3);
                VAR_4 = Machine.countTokens(VAR_5);
                p1.owned = createIndexes(VAR_5, VAR_4, p1);
            }
            if (p1.mode == 2) {
                VAR_6 = new Text[VAR_4];
                for (VAR_7 = VAR_8 = 0; VAR_8 < VAR_4; VAR_8++) {
                    VAR_6[VAR_8] = null;
                    Text VAR_9 = p1.owned[VAR_8];
                    if (!matchesCategory(VAR_9, p1) && !Machine.isAvailable(VAR_9, p1)) {
                        p1.owned[VAR_8] = null;
                    } else {
                        VAR_6[VAR_7++] = p1.owned[VAR_8];
                    }
                }
                p1.owned = null;
                p1.owned = VAR_6;
                VAR_4 = VAR_7;
            }
            p1.ownedCount = VAR_4;
            p1.count = VAR_4;
        }

        if (p1.entries == null) {
            Text VAR_2 = (Text) getChild(0, p1.source.text);
            Text VAR_3 = new Text(Machine.toText(","), 0);
            Pair VAR_5 = new Pair(VAR_2, VAR_3);
            p1.entryCount = Machine.countTokens(VAR_5);

            p1.entries = createIndexes(VAR_5, p1.entryCount, p1);
        }

        boolean VAR_10 = false;
        if (p1.ownedCount > 0) {
            for (int VAR_7 = 0; VAR_7 < p1.entryCount && !VAR_10; VAR_7++) {
                Text VAR_6 = p1.entries[VAR_7];
                for (int VAR_8 = 0; VAR_8 < p1.ownedCount && !VAR_10; VAR_8++) {
                    VAR_10 = textEquals(p1.owned[VAR_8], VAR_6);
                }
            }
        }
        if (!VAR_10) {
            p1.mode = 0;
        }
    }

    public static void submitAnswer(boolean correct, Machine machine) {
        if (machine.phase != 1) {
            Machine.setOutcome(correct, Machine.gameState);
            GameState state = Machine.gameState;
            SoundEntry entry;
            int rateIndex = 0;
            int sampleRate = (state.hiRes) ? 24000 : 12000;
            if (sampleRate == 24000)
                rateIndex = 1;
            entry = Machine.sounds[rateIndex + 17];
            Modifier modifier = entry.modifier;
            modifier.enabled = false;
            modifier.level = (isNonNegative(levelOf(modifier)) ? entry.level : 0);
            modifier.apply(0, 0);
            modifier.level = 0;
            modifier.enabled = true;
            Machine.clearSlot(11);
            return;
        }
        Machine.setOutcome(correct, Machine.gameState);
    }

    public static void handleAction(int value, int action, trivialpursuit app) {
        if (app.paused || app.hidden) {
            if (action != 4)
                return;
        }
        if (app.closing) {
            return;
        }
        switch (action) {
            case 0:
            case 1:
                if (app.awaitingInput) {
                    app.awaitingInput = false;
                    if (action == 1 && app.lastEvent != 0) {
                        app.lastEvent = action;
                        return;
                    }
                }
                break;
            case 2:
                app.paused = true;
                getSettings();
                app.wasMuted = getSettings().muted;
                getSettings();
                getSettings().muted = true;
                Machine.save(getSettings());
                setSelection(0, Machine.getDisplay());
                synchronized(app.events) {
                    app.eventCount = 0;
                }
                break;
            case 4:
                getSettings();
                getSettings();
                getSettings().muted = false;
                app.closing = true;
                break;
        }
        boolean hasRoom = true;
        synchronized(app.events) {
            int queued = app.eventCount;
            switch (action) {
                case 0:
                    hasRoom = (queued < 5);
                    break;
                case 2:
                case 4:
                    hasRoom = (queued < 8);
                    break;
                default:
                    hasRoom = (queued < 6);
                    break;
            }
            if(hasRoom){
                app.lastEvent = action;
                // each queued event packs its type in the high word and its value in the low word
                app.events[app.eventCount++] = (((long)action << 32) | ((long)value & 0xFFFFFFFFL));
            }
        }
    }

    public static void setFieldsForSlot(int p0, Channel p1) {
        Counter VAR_3 = getActiveSlot().records;
        Pipeline VAR_6 = p1.pipeline;
        if (p0 != p1.slot) {
            p1.slot = (p0);
            Text VAR_7 = new Text(Machine.getResource(VAR_6, 12), 0);
            Text VAR_8 = new Text(0);
            int VAR_9 = VAR_3.values[p0];

            if (VAR_9 != -1) {
                copyInto(Machine.getResource(VAR_6, 13), (VAR_8));
                replacePlaceholder(VAR_8, 0, new Text(VAR_9, 0));
            }

            replacePlaceholder(VAR_7, 0, VAR_8);

            int VAR_15 = getTileType2(p0);
            for (int VAR_10 = 0; VAR_10 < 3; VAR_10++) {
                replacePlaceholder(VAR_7, 1 + VAR_10,
                        new Text(Machine.getStat(VAR_10, VAR_15), 0));
            }
            Field f = getField(VAR_6, 11);
            applyText(VAR_7, f);
            writeState((short)f.cells[0], f.offset, f);
            Machine.invalidate(f);
            Machine.bind(p1.label, p1.value);

            int VAR_10 = getTileType2(p0);
            int VAR_11 = 5 + Machine.getOffset(getActiveSlot().records.values[p0], VAR_10);
            Machine.setImage(getLabel(p1.pipeline, VAR_11), Machine.getImage(p1.pipeline, 4));
        }

    }

    private static void placeSegment(Segment segment, short square, GameState state, BoardView board) {
        int tokenCount = Machine.countAt(square, state);
        int point = board.project(square, square, 0, 0);
        short x = (short)(point >> 16);
        short y = (short)(point & 0xFFFF);
        int height = (int) (((long) (tokenCount << 16) * board.getScale()) >> 16);
        // Multiplying by 100<<14 then shifting right by 16 and again by 16 gives height*100/4 in
        // whole units; for example height = 65536 (1.0) gives 25.
        int depth = (int) (((long) height * (100 << 14)) >> 16);
        depth >>= 16;
        setPosition(x, (short) (y - heightInPixels(height, board)), depth + y, segment);
    }

    public static void setActiveValue(Canvas1 p0, int p1, Anchor p2) {
        Pipeline VAR_3 = Machine.getPipeline(122895);
        EffectOwner VAR_4 = Machine.screen.effectOwner;

        int VAR_5;
        Actor VAR_6;
        int VAR_10;
        Layer VAR_7, VAR_8;
        if (p1 == 1) {
            VAR_5 = 1;
            Machine.setMode(VAR_5);
            VAR_6 = Machine.getActor(VAR_3, 48);
            VAR_10 = VAR_6.frame;
            VAR_6.target = p0;
            VAR_6.frame = VAR_10;
            VAR_6.time = (0);
            VAR_6.time = (0);
            Surface VAR_9 = p2.selected;
            if (VAR_9 != null)
                Machine.applyStyle((short) 66, VAR_9.style, VAR_9);
            p2.selected = (p0);
            Machine.applyStyle((short) 96, p0.style, p0);

            VAR_7 = getLayerAt(64);
            VAR_8 = getLayerAt(65);
            setLayerVisible((false), VAR_7);
            setLayerVisible((false), VAR_8);
        } else {
            VAR_5 = 2;
            Machine.setMode(VAR_5);
            VAR_6 = Machine.getActor(VAR_3, 49);
            VAR_10 = VAR_6.frame;
            VAR_6.target = p0;
            VAR_6.frame = VAR_10;
            VAR_6.time = (0);
            VAR_6.time = (0);
            if (p2.previous != null)
                Machine.applyStyle((short) 96, p2.previous.style, p2.previous);
            p2.previous = (p0);
            Machine.applyStyle((short) 66, p0.style, p0);
        }
        Machine.schedule( VAR_5, 65536, 0, false, VAR_4);
    }

    public static int findPaths(BoardData board, short square, short previous, Text[] paths, int maxDepth) {
        short[] trail = new short[10];
        int[] neighboursLeft = new int[10];
        boolean[] movedOn = new boolean[10];
        trail[0] = previous;
        trail[1] = square;
        neighboursLeft[0] = 0;
        neighboursLeft[1] = (1 >= maxDepth) ? 0 : Machine.getNeighbourCount(square, board);
        movedOn[0] = true;
        movedOn[1] = false;
        int pathCount = 0;
        int walkDepth = 1;
        // depth-first walk; neighboursLeft holds the neighbours left to visit on each level
        while (walkDepth > 0) {
            neighboursLeft[walkDepth]--;
            if (neighboursLeft[walkDepth] >= 0) {
                short back = trail[walkDepth - 1];
                short neighbour = Machine.getNeighbour(trail[walkDepth], neighboursLeft[walkDepth], board);
                if (neighbour != back) {
                    movedOn[walkDepth] = true;
                    walkDepth++;
                    trail[walkDepth] = neighbour;
                    // Once the depth reaches maxDepth the new level gets no neighbours, which caps a
                    // path at maxDepth squares after the start; the stack arrays hold 10 entries, so maxDepth
                    // must stay below 10.
                    neighboursLeft[walkDepth] = (walkDepth >= maxDepth) ? 0 : Machine.getNeighbourCount(neighbour, board);
                    movedOn[walkDepth] = false;
                }
                continue;
            }
            // movedOn at a level is set only once a child was pushed from it, so reaching here with
            // it false means no move went on from this square.
            if (!movedOn[walkDepth]) {
                // a path end: keep it unless a stored path already ends on the same square
                short end = trail[walkDepth];
                boolean known = false;
                for (int stored = pathCount - 1; stored >= 0; stored--) {
                    Text path = paths[stored];
                    if (Machine.valueAt(Machine.lengthOf(path) - 1, path) == end) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    Text path = paths[pathCount];
                    // The start square trail[0] is left out; a stored path runs from the first
                    // step to the end square.
                    for (int level = 1; level <= walkDepth; level++) {
                        short step = trail[level];
                        int length = path.length;
                        int newLength = length + 1;
                        ensureCapacity(newLength, path);
                        path.values[length] = step;
                        path.length = newLength;
                    }
                    pathCount++;
                }
            }
            walkDepth--;
        }
        return pathCount;
    }

    public static int getTripleValueForType(Screen p0) {
        int f = 4;
        if (p0.type != 3) {
            f = Machine.gameState.ended ? 20 : 11;
        } else {
            GameState g = Machine.gameState;
            boolean topRow = (g.phase == 1);
            if (Machine.isCenterSquare(Machine.currentSquare(Machine.gameState))) {
                if (!Machine.hasRolled(g)) {
                    f = topRow ? 18 : 19;
                }
            }
            if (Machine.isWaiting(g)) {
                if (topRow || hasMultiplePlayers(g)) {
                    f = 11;
                }
            }
        }
        return f;
    }

    public static int collectDependencies(int p0, int[] p1, Sequence p2) {
        int VAR_5 = 0;

        switch (p0) {
            case 24579:
            case 32772:
            case 40965:
            case 49158:
            case 57351:
            case 65544:
            case 73737:
            case 81930:
            case 90123:
            case 106509:
            case 147474:
            case 155667:
            case 172053:
            case 188439: {
                p1[0] = (417843);
                int VAR_6 = identity(1);
                p1[VAR_6] = (114702);
                p1[VAR_6 + 1] = (122895);
                VAR_5 = VAR_6 + 2;
                if (p0 == 172053) {
                    p1[VAR_5] = (131088);
                    VAR_5 += 1;
                    break;
                }
                if (p0 == 188439) {
                    p1[VAR_5] = (131088);
                    p1[VAR_5 + 1] = (196632);
                    VAR_5 += 2;
                    break;
                }
                if (p0 == 49158 || p0 == 147474 || p0 == 57351 || p0 != 24579 && p0 != 32772) {
                    break;
                }
                p1[VAR_5++] = (426036);
                break;
            }
            case 98316: {
                int VAR_6 = identity(0);
                VAR_5 = VAR_6 + 1;
                p1[VAR_6] = (114702);
                break;
            }
            case 114702:
                VAR_5 = identity(0);
                break;
            case 122895:
                VAR_5 = 1;
                p1[0] = (417843);
                // falls through
            case 131088: {
                int VAR_6 = identity(VAR_5);
                VAR_5 = VAR_6 + 1;
                p1[VAR_6] = (114702);
                break;
            }
            case 139281:
            case 163860:
            case 180246: {
                int VAR_6 = identity(0);
                p1[VAR_6] = (114702);
                p1[VAR_6 + 1] = (131088);
                VAR_5 = VAR_6 + 2;
                if (p0 == 163860 || p0 == 180246) {
                    p1[VAR_5++] = (139281);
                }
                if (p0 == 180246) {
                    p1[VAR_5++] = (196632);
                }
                break;
            }
            default:
                break;
        }

        return (VAR_5);
    }

    public static boolean canShowTip(GameState p0, int tip, Row p2) {
        // Tip 1 is barred on a player's turn while game type 1 is in use; tip 12 (none)
        // is never shown.
        boolean tipOneBarred = Machine.isHuman(p0) && (Machine.gameType == 1);
        boolean isTipOne = (tip == 1);
        if (tip == 12) {
            return false;
        }
        // Each tip shows once per row; bit tip of row.tipsShown records it.
        boolean alreadyShown = (p2.tipsShown & 1 << tip) != 0;
        if (alreadyShown) {
            return false;
        }
        if (hasMultiplePlayers(p0)) {
            return false;
        }
        boolean playerRow = isPlayerRow(p0.rows[p0.current]);
        if (!playerRow) {
            return false;
        }
        if (!p2.tipsEnabled) {
            return false;
        }
        if (tipOneBarred && isTipOne) {
            return false;
        }
        return true;
    }

    // Maps a raw key code to the game's own key index.
    public static int mapKey(int keyCode, MainCanvas canvas) {
        if (keyCode == 1) {
            return 1;
        }
        if (keyCode == 6) {
            return 2;
        }
        if (keyCode == 2) {
            return 3;
        }
        if (keyCode == 5) {
            return 4;
        }
        if (keyCode == 99999) {
            return 22;
        }
        if (keyCode == 99999) {
            return 23;
        }
        if (keyCode == 42) {
            return 17;
        }
        if (keyCode == 35) {
            return 18;
        }
        if (keyCode == -5) {
            return 20;
        }
        if (keyCode == -6) {
            return 26;
        }
        if (keyCode == -9996) {
            return 26;
        }
        if (keyCode == -7) {
            return 27;
        }
        if (keyCode == -9997) {
            return 27;
        }
        if (keyCode == 42) {
            return 17;
        }
        if (keyCode == 35) {
            return 18;
        }
        if (keyCode == 48) {
            return 7;
        }
        if (keyCode == 49) {
            return 8;
        }
        if (keyCode == 50) {
            return 9;
        }
        if (keyCode == 51) {
            return 10;
        }
        if (keyCode == 52) {
            return 11;
        }
        if (keyCode == 53) {
            return 12;
        }
        if (keyCode == 54) {
            return 13;
        }
        if (keyCode == 55) {
            return 14;
        }
        if (keyCode == 56) {
            return 15;
        }
        if (keyCode == 57) {
            return 16;
        }
        if (keyCode == -10) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 0) {
            return 0;
        }
        try {
            switch (((Canvas) canvas).getGameAction(keyCode)) {
                case 1:
                    return 1;
                case 2:
                    return 3;
                case 5:
                    return 4;
                case 6:
                    return 2;
                case 8:
                    break;
                default:
                    return 0;
            }
            return 20;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isTargetSquare(short square, GameState state) {
        if (state.mode != 1) {
            return getSquareType(square, state.board) == 8;
        }
        Row row = state.rows[state.current];
        boolean atHome = Machine.getHomeSquare(state.board) == square;
        boolean noneRemaining = row.remaining <= 0;
        return atHome && !noneRemaining;
    }

    public static void updateTree(PaintTarget p0, QuestionDeck p1) {
        byte kind = p1.kind;
        if (kind == 2) {
            if (p0.hasData) {
                p1.key = (readShort(p0));
                p1.low = (readShort(p0));
                p1.high = (readShort(p0));
                p1.payload = (Machine.readEntry(p0));
            }
        } else if (kind != 0) {
            if (p0.hasData) {
                p1.key = (readShort(p0));
                Machine.readInto(p0, p1.data);
                QuestionDeck[] VAR_2 = (p1.children);
                if (p0.hasData)
                    for (int VAR_3 = 0;
                         VAR_3 < 6;
                         VAR_3++) {
                        updateTree(p0, VAR_2[VAR_3]);
                    }
            }
        } else {
            QuestionDeck[] VAR_2 = (p1.branches);
            if (p0.hasData) {
                for (int VAR_3 = 0;
                     VAR_3 >= 0;
                     VAR_3--) {
                    updateTree(p0, VAR_2[VAR_3]);
                }
                p1.key = (readShort(p0));
            }
        }
    }

    public static void centerOnPlayer(Rect p0) {
        short centerX, centerY;
        centerX = (short)(
                Machine.viewX + 120);
        centerY = (short)(
                Machine.viewY + 152);
        Shape marker = (Marker) getNth(0, Machine.boardView);
        int point = locateSquare(marker.square, marker.board);
        short squareX = (short) (point >> 16);
        short squareY = (short) (point & 0xFFFF);
        int dx = centerX - squareX;
        int dy = centerY - squareY;
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        // already close enough to the target position
        if (dx < 3) {
            if (dy < 3) {
                return;
            }
        }
        recenter(Machine.boardView);
    }

    private static Text[] createIndexes(Pair p0, int p1, Category p2) {
        Text[] VAR_3 = null;
        if (p1 > 0) {
            VAR_3 = new Text[p1];
            int VAR_4 = 0;
            while (true) {
                Text VAR_5 = p0.source;
                // look for a character that is not a delimiter before the end of the text
                boolean VAR_6 = false;
                if (VAR_5.chars[p0.pos] != 0) {
                    int VAR_7 = p0.pos;
                    int VAR_8 = lengthOfZeroTerminated(p0.separator.chars);
                    while (VAR_5.chars[VAR_7] != 0) {
                        if (!Machine.isDelimiter(VAR_5.chars, VAR_7, VAR_8, p0)) {
                            VAR_6 = true;
                            break;
                        }
                        VAR_7++;
                    }
                }
                if (!VAR_6) {
                    return VAR_3;
                }
                VAR_3[VAR_4++] = new Text(Machine.copyToken(nextToken(p0)), 0);
            }
        }
        return VAR_3;
    }

    public static int finishMove(Machine machine) {
        Machine.moveDone = true;
        GameState state = Machine.gameState;
        Text path = chosenPath(state);
        int length = Machine.lengthOf(path);
        short last = Machine.valueAt(Machine.lengthOf(path) - 1, path);
        short previous;
        if (length > 1) {
            previous = Machine.valueAt(length - 2, path);
        } else {
            previous = last;
        }
        Machine.placeRow(last, previous, Machine.countAt(last, state), state.rows[state.current]);
        Machine.signal(0, machine);
        Machine.show((BoardView) resolveSlot(1, Machine.getNode(activeScene()).context));
        return 1;
    }

    private static void resetPlayerState(GameState p0) {
        int start;
        (p0).stage = 0;
        Machine.resetTurn(p0);
        p0.current = 0;
        p0.counter = (short)0;
        if (p0.mode != 0) {
            resetState(p0);
        } else {
            Machine.resetClassic(p0);
        }
        p0.started = false;
        Machine.clear(p0.dice);
        for (int i = 0, count = p0.rowCount;
             i < count;
             i++) {
            start = p0.startPosition;
            Row row = p0.rows[i];
            placeAtStart(start, count - i - 1, row.token, row);
        }
    }

    public static int getSquareType(short square, BoardData board) {
        // The word at 16 + 2*square is an offset into the board data, and the type byte sits 4 bytes
        // past it.
        int offset = Machine.wordAt(16 + square * 2, board) + 4;
        byte type = board.data[offset];
        int category = Machine.getCategory(square, board);
        if (category == 7) {
            if (board.primary == 6) {
                return 2;
            }
        }
        if (category == 8) {
            if (board.secondary == 6) {
                type = 8;
            }
        }
        return type;
    }

    public static Text copyInto(Text p0, Text p1) {
        Text source;
        if (p1.kind == 0) {
            setChars(p0.chars, 0, lengthOfZeroTerminated(p0.chars), p1);
            return p1;
        }
        source = p0;
        p1.length = 0;
        p1.style = source.style;
        p1.values = ((int[]) null);
        if (capacity(source) > 0)
            p1.values = (new int[capacity(source)]);
        for (int VAR_4 = 0, VAR_5 = source.length;
             VAR_4 < VAR_5;
             VAR_4++) {
            p1.values[VAR_4] = (source.values[VAR_4]);
            ++p1.length;
        }
        return p1;
    }

    private static int showDiceRoll(Machine machine) {
        int result = Machine.advanceEntry(machine);
        // A player's throw is made now (step 8); the machine's was made by step 13.
        GameState state = Machine.gameState;
        if (Machine.isHuman(state)) {
            state.rows[state.current].delta = randomInRange(1, 6);
        }
        Machine.selectedIndex = ((int)(byte)255);
        Node node = Machine.getNode(activeScene());
        DicePanel dicePanel = node.dicePanel;
        Frame frame = dicePanel.frame;
        frame.theme = (Machine.gameState.theme);
        Machine.invalidate(frame);
        EffectOwner effectOwner = Machine.effectOwner();
        setPanelVisible(true, dicePanel);
        Machine.schedule( 13, 65536, 0, false, effectOwner);
        Entry entry = (node).entry;
        if (!Machine.isViewShown((entry))) {
            Machine.showView( false, (entry) );
        }
        return result;
    }

    // Copies a region of cvs onto dest, clipped against dest's clip rectangle.
    public static void drawClipped(PaintTarget cvs, short dx, short dy,
                         short srcX, short srcY, short width, short height, PaintTarget dest) {
        short x0 = (short) (dx + dest.originX);
        short y0 = (short) (dy + dest.originY);
        short x1 = x0;
        short y1 = y0;
        short w = width;
        short h = height;
        if (!dest.noClip) {
            short cx = dest.clipX;
            short cy = dest.clipY;
            int tx = cx + dest.clipWidth;
            int ty = cy + dest.clipHeight;
            int px = x0 + width;
            int py = y0 + height;

            if (cx > x0) x1 = cx;
            if (cy > y0) y1 = cy;
            if (tx < px) px = tx;
            if (ty < py) py = ty;

            w = (short) (px - x1);
            h = (short) (py - y1);
        }
        if (w <= 0 || h <= 0) return;
        dest.drawRegion(cvs, x1, y1, srcX + (x1 - x0), srcY + (y1 - y0), w, h, (byte) 0);
    }

    public static void setPanelActive(boolean active, BoardUtil_I panel) {
        if (panel.state != 1) {
            panel.active = active;
            return;
        }
        if (active) {
            boolean playing;
            if (isPlaying()) {
                playing = true;
            } else {
                playing = false;
            }
            panel.savedFlag = playing;
            Machine.setAudio(false, Machine.app.audio);
        } else {
            Machine.resumeAudio(panel.savedFlag);
        }
        panel.active = active;
    }

    public static void nudgeView(int arrow, int amount, Machine client) {
        Context context = Machine.getNode(activeScene()).context;
        Cursor cursor = context.cursor;
        int xy = Machine.directionOf(arrow, context, client);
        short stepX = (short) (xy >> 16);
        short stepY = (short) (xy & 0xFFFF);
        if (Machine.canScroll(stepX, stepY, null, 0, 30, client)) {
            int dragx = stepX;
            int dragy = stepY;
            // Both axes scale by amount; the drag is step * amount * 18 / 500, so step 10 with
            // amount 5 moves the view by 1 (900 / 500, truncated).
            dragx = dragx * amount * 18;
            dragy = dragy * amount * 18;
            Machine.viewX += dragx / 500;
            Machine.viewY += dragy / 500;
            Machine.moveCursor(cursor);
            syncCursor(cursor);
        }
    }

    public static void loadProfile(SaveData data, Profile profile) {
        if (data.loaded) {
            profile.groupId = Machine.readValue(data);
            profile.color = Machine.readByte(data);
            profile.score = Machine.readValue(data);
            profile.level = Machine.readByte(data);
            profile.points = Machine.readValue(data);
            profile.bonus = Machine.readByte(data);
            profile.lives = Machine.readByte(data);
            boolean[] flags = profile.flags;
            skipCount(data);
            for (int i = 0; i < 6; i++) {
                boolean set;
                if (Machine.readByte(data) == 1) {
                    set = true;
                } else {
                    set = false;
                }
                flags[i] = set;
            }
            profile.team = Machine.readByte(data);
            if (hasInventory(profile)) {
                Machine.readInto(data, profile.items);
                Machine.readInto(data, profile.inventory);
            }
        }
    }

    public static void loadIndex(IndexedFile file) {
        if (file.buffer == null) {
            file.buffer = new Buffer(file.source, 0);
            Pipeline in = new Pipeline();
            in.buffer = file.buffer;
            // two header words are skipped
            Machine.readInt(in);
            Machine.readInt(in);
            short count = readVarShort(in);
            file.offsets = new int[count + 1];
            for (int i = 0; i < count; i++) {
                int offset = Machine.readInt(in);
                file.offsets[i] = offset;
            }
        }
    }

    public static int parseChars(byte[] data, int pos, Text view, Shape shape) {
        setChar(0, (short) 0, view);
        int itemIndex = 0;
        // The loop stops at character 0, both its bytes zero.
        while (data[pos] != 0 || data[pos + 1] != 0) {
            short val = (short) (((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8)));
            setChar(itemIndex, val, view);
            itemIndex++;
            pos += 2;
        }
        pos += 2;
        return pos;
    }

    // Stores one row of pixels into the packed glyph data (one or two pixels per short).
    public static void storeRow(int row, short value, int[] pixels, short[] glyph) {
        glyph[7 + row] = value;
        for (int i = 0; i < glyph[1]; i++) {
            pixels[i] >>= -glyph[3];
        }
        int base = 7 + glyph[0];
        short depth = glyph[2];
        int cell = row * (depth * glyph[1]);
        if (depth > 1) {
            cell = (cell >> 1) + base;
        }
        for (int i = 0; i < glyph[1]; i++) {
            int pixel = pixels[i];
            if (depth == 2) {
                glyph[cell] = (short) pixel;
            } else {
                int idx = base + (cell >> 1);
                glyph[idx] = (short) (glyph[idx] & 255 << ((cell & 1) << 3) | (pixel & 0xff) << ((~cell & 1) << 3));
            }
            cell++;
        }
    }

    public static void saveProfile(SaveData data, Profile profile) {
        writeValue(profile.groupId, data);
        Machine.writeByte((byte) profile.color, data);
        writeValue(profile.score, data);
        Machine.writeByte((byte) profile.level, data);
        writeValue(profile.points, data);
        Machine.writeByte((byte) profile.bonus, data);
        Machine.writeByte((byte) profile.lives, data);
        boolean[] flags = profile.flags;
        Machine.writeCount(6, data);
        for (int i = 0; i < 6; i++) {
            if (flags[i]) {
                Machine.writeByte((byte) 1, data);
            } else {
                Machine.writeByte((byte) 0, data);
            }
        }
        Machine.writeByte((byte) profile.team, data);
        if (hasInventory(profile)) {
            Machine.writeFrom(data, profile.items);
            Machine.writeFrom(data, profile.inventory);
        }
    }

    public static void setSelected(boolean selected, MenuItem item) {
        if (selected != item.selected) {
            if (!selected) {
                if (item.pressed) {
                    item.pressed = false;
                    Machine.sendEvent(item, -125, 3, item);
                }
                Machine.refreshItem(false, false, true, item);
            }
            item.selected = selected;
            int state;
            if (selected) {
                state = 1;
            } else {
                state = 0;
            }
            Machine.sendEvent(item, -126, state, item);
            if (!item.selected && Machine.isInside(Machine.context.view.focus, item)) {
                focus(item, Machine.context.view);
            }
        }
    }

    private static void setGroupSelected(short groupId, boolean selected, GameState state, Scene scene) {
        for (int i = state.count - 1; i >= 0; i--) {
            if (state.profiles[i].groupId == groupId) {
                setSelected(selected, scene.tabs[i]);
                setSelected(selected, scene.buttons[i]);
            }
        }
    }

    public static int getSquareCategory(short square, BoardData board) {
        int j;

        if (board.type != 2) {
            j = Machine.tileFlags[square / 10];
            j >>= square % 10 * 3;
            j &= 7;
        } else {
            j = Machine.getCategory(square, board);
            // Stored values 7 and 8 are placeholders for the board's primary and secondary values.
            if (j == 7)
                j = board.primary;
            else if (j == 8)
                j = board.secondary;
        }
        return j;
    }

    // value * height / width in 16.16 fixed point
    private static short scale(int value, Scene scene) {
        return (short) ((int) ((long) (int) (((long) value << 16) / scene.getWidth()) * (scene.getHeight() << 16) >> 16) >> 16);
    }

    // Returns the text up to the next separator and moves the position past it.
    private static Text nextToken(Splitter splitter) {
        short[] srcBuffer = splitter.source.chars;
        int separatorLength = lengthOfZeroTerminated(splitter.separator.chars);
        int size = lengthOfZeroTerminated(splitter.source.chars);
        int sliceEnd = splitter.pos - 1;
        while (sliceEnd < size) {
            if (!Machine.matchesAt(srcBuffer, ++sliceEnd, separatorLength, splitter)) {
                continue;
            } else {
                if (splitter.pos == sliceEnd) {
                    splitter.pos += separatorLength;
                    continue;
                }
            }
            break;
        }
        Text slice = new Text(splitter.source, splitter.pos, sliceEnd - splitter.pos, 0);
        splitter.pos = sliceEnd;
        return slice;
    }

    private static int resetHud(Machine machine) {
        int result = Machine.updateFrame(machine);
        Status status = Machine.gameState.status;
        Player player = Machine.getPlayer();
        setSelected(false, player.marker);
        player.setActive(false);
        setAttached(true, (Widget) player);
        Machine.showPlayer(true, player);
        Machine.linkParts(player.sprite, player.layer);
        for (int i = 0; i < 3; i++) {
            Slot slot = player.slots[i];
            Attachment attachment = slot.attachment;
            Machine.bindSlot(slot.anchor, attachment);
        }
        if (status.finished) {
            result = 1;
        }
        return result;
    }

    public static void readBounds(Pipeline in, Widget widget) {
        widget.x = readVarShort(in);
        widget.y = readVarShort(in);
        widget.width = readVarShort(in);
        widget.height = readVarShort(in);
        boolean visible;
        if ((Machine.readByte(in) & 1) != 0) {
            visible = true;
        } else {
            visible = false;
        }
        widget.visible = visible;
    }

    public static void readCounters(Pipeline in, int first, int mark, int count, Effects effects) {
        in.mark = mark;
        int last = first + count - 1;
        for (int i = first; i <= last; i++) {
            Counter[] counters = Machine.counters;
            Gauge gauge = Machine.readGauge(in, -1);
            int max = (Integer) getSlotValue(-1, in);
            Counter counter = new Counter();
            counter.gauge = gauge;
            counter.max = max;
            counter.active = false;
            counters[i] = counter;
        }
    }

    public static void completeTask(Task task) {
        if (task.pending) {
            BoardUtil board = Machine.app.board;
            if (Machine.syncMode == 0) {
                task.state = Machine.rebuild(task.state, board);
            }
            task.pending = false;
        }
        task.elapsed = 0;
        Machine.context.view.layer.remove(task.handle);
    }

    public static boolean handleKey(int i, BoardUtil_I s) {
        if (s.state != 1) return handleKeyDefault(i, s);

        if (i == 4) {
            GameState pos = Machine.gameState;
            if (isActive(pos.profiles[pos.current]) && Machine.isUsable(Machine.targetOf(s))) {
                pos.pending = true;
            }
        }
        return handleKeyDefault(i, s);
    }

    public static void seek(int seekPos, Buffer reader) {
        int total = Machine.lengthOf(reader);
        int blockSize = reader.blockSize;
        int block, offset;

        if (seekPos >= total) {
            block = (total - 1) / blockSize;
            offset = total - (block * blockSize);
        } else {
            block = seekPos / blockSize;
            offset = seekPos % blockSize;
        }

        if (block != reader.block || offset < reader.position) {
            reader.block = block;
            closeStream(reader);
            Machine.openBlock(reader.block, reader);
        } else {
            offset -= reader.position;
        }

        int done = 0, skipped = -1;
        try {
            while (done < offset && skipped != 0) {
                skipped = (int) reader.stream.skip(offset - done);
                done += skipped;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.position += done;
    }

    public static void insertItem(Pages pages, MenuItem item, int index) {
        setAttached(true, (Widget) item);
        int last = pages.count++;
        short rowHeight = item.height;
        for (int i = last; i > index; i--) {
            Widget moved = itemAt(i - 1, (Layout) pages);
            pages.items[i] = moved;
            Machine.setPosition((short) 0, (short) (i * rowHeight), itemAt(i, (Layout) pages));
        }
        pages.items[index] = item;
        Machine.setPosition((short) 0, (short) (index * rowHeight), item);
        relayout((Layout) pages);
        pages.refresh();
    }

    public static int getDataSize(Shape shape) {
        if (shape.resource != null && Machine.isLoaded(shape.resource)) {
            byte[] data = (byte[]) read(0, shape.resource.data);
            int size = 0;
            // little-endian length stored at offset 3
            for (int i = 0; i < 4; i++) {
                size |= (data[3 + i] & 0xff) << 8 * i;
            }
            return 7 + size;
        }
        return 0;
    }

    public static void setScreens(Screen screen, Screen overlay) {
        if (overlay != null) {
            overlay.ticks = 0;
        }
        focus(Machine.context.view, Machine.context.view);
        Machine.screen = screen;
        Machine.overlay = overlay;
        Machine.modal = null;
        Machine.context.view.layer.add(Machine.defaultFocus);
        if (overlay != null) {
            overlay.start(1);
        }
    }

    public static void centerOn(short id, Grid grid) {
        int position = grid.positionOf(id);
        short x = (short) (position >> 16);
        int anchor = grid.anchorOf(id);
        Machine.viewX = x;
        Machine.viewY = (short) (position & 0xffff);
        Machine.anchorX = (short) (anchor >> 16);
        Machine.anchorY = (short) (anchor & 0xffff);
        clampView();
    }

    public static void setOpen(boolean open, Popup popup) {
        Panel panel = popup.panel;
        int animation;
        if (open) {
            animation = 6;
        } else {
            animation = 12;
        }
        Machine.setAnimation(2, (short) animation, panel);
        boolean forward;
        if (panel.speed > 0) {
            forward = true;
        } else {
            forward = false;
        }
        if (forward != open) {
            panel.speed = (short) -panel.speed;
        }
        setSelected(open, panel.header);
        setSelected(open, panel.body);
    }

    public static void storeSize(Entity entity) {
        Machine.attachSprite(entity.sprite, true, entity);
        short[] saved = entity.savedSize;
        short[] size = new short[2];
        size[0] = entity.width;
        size[1] = entity.height;
        saved[0] = size[0];
        saved[1] = size[1];
        entity.updateBounds();
    }

    public static void select(int index, boolean takeFocus, boolean animate, boolean force, Pages pages) {
        int previous = pages.selected;
        pages.selected = index;
        if (previous >= 0 && previous != index && previous < pages.count) {
            Machine.refreshItem(false, false, true, (MenuItem) pages.items[previous]);
        }
        MenuItem item = (MenuItem) pages.items[index];
        Machine.bindItem(item, false, pages.style);
        Machine.refreshItem(true, animate, force, item);
        pages.refresh();
        if (takeFocus) {
            focus(item, Machine.context.view);
        }
        pages.lastSelected = pages.selected;
    }

    public static void applyStyle(Layout layout, int variant) {
        Pipeline in = Machine.getPipeline(114702);
        Group content = layout.content;
        MenuItem caption = layout.caption;
        Tile first = (Tile) childAt(0, content);
        Tile second = (Tile) childAt(0, caption);
        int base = 19;
        if (content.kind == -7) {
            base = 25;
        }
        Palette palette = (Palette) getSlotValue(base + variant, in);
        first.palette = palette;
        applyPalette(first.frame, first);
        second.palette = palette;
        applyPalette(second.frame, second);
    }

    public static boolean isComboReady(Player player) {
        if (player.visible && player.weapon.visible && player.slots[2].visible && player.slots[2].y == 237 && player.weapon.y == 9) {
            return true;
        }
        return false;
    }

    public static void removeItem(Pages view, int index) {
        setAttached(false, itemAt(index, (Layout) view));
        int count = view.count;
        short y = itemAt(index, (Layout) view).height;
        for (int i = index; i < count - 1; i++) {
            view.items[i] = itemAt(i + 1, (Layout) view);
            Machine.setPosition((short) 0, (short) (i * y), itemAt(i, (Layout) view));
        }
        view.count = count - 1;
        relayout((Layout) view);
        view.refresh();
    }

    private static short getDestination(short square, int index, BoardData board) {
        int base = Machine.frameBase(square, getSquareType(square, board), board);
        int frame = base;
        int looped;
        if (getSquareType(square, board) == 3) {
            looped = 1;
        } else {
            looped = 0;
        }
        if (looped == -1) {
            frame = base + 1;
        }
        return Machine.wordAt(frame + index * 2, board);
    }

    public static void positionLayers(Context context) {
        short x = (short) ((short) (Machine.viewX + 120) - 120);
        short y = (short) ((short) (Machine.viewY + 152) - 152);
        for (int i = 1; i >= 0; i--) {
            moveGroup(x, y, (Group) resolveSlot(i, context));
        }
    }

    public static void updateCounter(Profile profile, Hud hud) {
        Label label = getLabel(Machine.getPipeline(180246), 41);
        short count = Machine.countItems(profile.inventory);
        int shown = count;
        if (!Machine.isGameOver(Machine.gameState)) {
            shown = count + 1;
        }
        int capped = 99;
        if (shown < 99) {
            capped = shown;
        }
        setLabel(new Text(capped, 0), label);
    }

    // Reads a variable-length value: the low bit of each byte says whether another byte follows.
    public static short readVarShort(Pipeline in) {
        byte first = Machine.readByte(in);
        int value = first >> 1;
        if ((first & 1) != 0) {
            byte second = Machine.readByte(in);
            value = second << 6 & ~0x7f | value & 0x7f;
            if ((second & 1) != 0) {
                value = Machine.readByte(in) << 13 & ~0x3fff | value & 0x3fff;
            }
        }
        return (short) value;
    }

    private static void setOverlay(boolean shown, Scene scene) {
        Effects effects = Machine.app.effects;
        if (shown) {
            prepareOverlay(scene);
            Machine.schedule(12, 65536, 0, true, effects);
        } else {
            Machine.clearSlot(12);
        }
        setSelected(shown, scene.overlay);
    }

    public static void updateScroll(short targetX, short targetY, short rangeX, short rangeY, ScrollArea area) {
        int horizontal = scrollAxis(Machine.viewX, Machine.scrollVelX, targetX, rangeX, Machine.scrollLimitX, area);
        int vertical = scrollAxis(Machine.viewY, Machine.scrollVelY, targetY, rangeY, Machine.scrollLimitY, area);
        Machine.viewX = (short) (horizontal >> 16);
        Machine.viewY = (short) (vertical >> 16);
        Machine.scrollVelX = (short) (horizontal & 0xffff);
        Machine.scrollVelY = (short) (vertical & 0xffff);
    }

    private static void readBinding(Pipeline in, Binding binding) {
        binding.fill = (Fill) readValue((byte) -90, true, false, in);
        binding.palette = (Palette) readValue((byte) 5, true, false, in);
        if (binding.fill instanceof SolidFill) {
            binding.palette.color = ((SolidFill) binding.fill).color;
        }
    }

    public static void applyVolume(SoundChannel channel) {
        Machine.lock();
        try {
            if (channel.clip != null) {
                VolumeControl control = (VolumeControl) ((Controllable) channel.clip.player).getControl("VolumeControl");
                if (control != null) {
                    audio();
                    control.setLevel(channel.volume * Machine.context.settings.volume >> 16);
                }
            }
        } catch (Exception e) {}
        decrementThreadCounter();
    }

    public static void setLabel(Text text, Label label) {
        label.text = text;
        label.length = lengthOfZeroTerminated(label.text.chars);
        layoutLabel(label);
        short caret;
        if (0 >= label.limit && label.limit > 0) {
            caret = (short) (label.limit - 1);
        } else {
            caret = 0;
        }
        label.caret = caret;
        Machine.invalidate((Widget) label);
    }

    public static void showFlags(Profile profile, Indicator indicator) {
        for (int i = 5; i >= 0; i--) {
            setSelected(profile.flags[i], Machine.readItem(Machine.getPipeline(163860), 79 + indicator.row * 6 + i));
        }
    }

    public static void ensureResource(int id, Shape shape) {
        int resolved = Machine.resolveId(shape.id, id, shape);
        Resource cached = findResource(resolved);
        int loaded;
        if (cached != null && Machine.isLoaded(cached)) {
            loaded = 1;
        } else {
            loaded = 0;
        }
        if (loaded == 0) {
            shape.resource = Machine.loadResource(resolved);
        }
    }

    public static void resetStats(Stats stats) {
        byte mode = stats.mode;
        if (mode != 1) {
            if (mode != 0) {
                for (int i = 0; i < 6; i++) {
                    stats.hits[i] = 0;
                    stats.misses[i] = 0;
                }
                stats.total = 0;
                stats.streak = 0;
                stats.best = 0;
                return;
            }
            resetStatistics(stats.tracker);
            clearStats(stats);
            return;
        }
        for (int i = 0; i < 4; i++) {
            stats.marks[i] = 0;
        }
    }

    public static void resetCounter(int index) {
        Counter counter = Machine.counters[index];
        Gauge gauge = counter.gauge;
        int value = 0;
        int negative;
        if (signOf(gauge) < 0) {
            negative = 1;
        } else {
            negative = 0;
        }
        if (negative == 0) {
            value = counter.max;
        }
        gauge.value = value;
        gauge.set(value, 0);
        Machine.markChanged(index);
    }

    public static void selectCurrentGroup(boolean selected, Scene scene) {
        GameState state = Machine.gameState;
        setGroupSelected(state.profiles[state.current].groupId, selected, state, scene);
    }

    public static void showPage(int page, Panel panel) {
        byte style = panel.style;
        if (style != 1) {
            if (style != 0) {
                Machine.setPage(page, panel);
                if (page < 6) {
                    Machine.setIcon(Machine.readIcon(Machine.getPipeline(114702), 31), panel);
                }
                return;
            }
            Machine.setPage(page, panel);
            if (page < 6) {
                Machine.setIcon(Machine.readIcon(Machine.getPipeline(114702), 31), panel);
            }
            updateTabs(panel.tabs, page);
            return;
        }
        Machine.setPage(page, panel);
    }

    public static void moveIndicator(short x, short y, int frame, Indicator indicator) {
        Machine.setFrame(frame, indicator.frameBits & 0xf, indicator);
        short nx = (short) (x + indicator.offsetX);
        short ny = (short) (y + indicator.offsetY);
        if (nx != indicator.x || ny != indicator.y) {
            Machine.setPosition(nx, ny, (Widget) indicator);
        }
    }

    public static boolean isCounterRunning(int index, Effects effects) {
        Counter counter = Machine.counters[index];
        Gauge gauge = counter.gauge;
        int value = gauge.value;
        if (Machine.isShown(gauge, Machine.context.view.layer) && value > 0 && value < counter.max) {
            return true;
        }
        return false;
    }

    public static void clearCounter(int index, Effects effects) {
        Counter counter = Machine.counters[index];
        Gauge gauge = counter.gauge;
        int value = 0;
        int negative;
        if (signOf(gauge) < 0) {
            negative = 1;
        } else {
            negative = 0;
        }
        int positive;
        if (negative == 0) {
            positive = 1;
        } else {
            positive = 0;
        }
        if (positive == 0) {
            value = counter.max;
        }
        gauge.value = value;
        gauge.set(0, 0);
    }

    public static void centerPopup(Popup popup) {
        Panel panel = popup.panel;
        setBounds((short) ((240 - panel.width) / 2), (short) ((304 - panel.height) / 2), panel.width, panel.height, panel);
    }

    public static void shiftChildren(Group group, int axis, short offset) {
        short dx = 0;
        short dy = 0;
        if (axis == 0) {
            dx = offset;
        } else {
            dy = offset;
        }
        for (int i = Machine.childCount(group) - 1; i >= 0; i--) {
            Widget child = childAt(i, group);
            Machine.setPosition((short) (child.x + dx), (short) (child.y + dy), child);
        }
    }

    public static void resetProfile(Profile profile) {
        clearItems(profile.inventory);
        Profile partner = profile.partner;
        if (partner.type != 1) {
            deactivate(partner);
        } else {
            resetProfile(partner);
        }
        profile.ready = false;
        Shape[] shapes = profile.hand.shapes;
        for (int i = 0; i < 1; i++) {
            release(shapes[i].cache);
        }
        profile.dirty = true;
        profile.bonus = 0;
    }

    public static int getSquareY(short square, BoardData board) {
        return Machine.wordAt(Machine.wordAt(16 + square * 2, board) + 2, board);
    }

    public static boolean createPlayer(SoundClip clip) {
        Machine.lock();
        try {
            clip.player = Manager.createPlayer(new ByteArrayInputStream(clip.data), clip.contentType);
            clip.player.addPlayerListener(audio().listener);
            clip.player.realize();
        } catch (Throwable e) {
            if (clip.player != null) {
                clip.player.close();
            }
            clip.player = null;
        }
        decrementThreadCounter();
        if (clip.player != null) {
            return true;
        }
        return false;
    }

    public static void alignScrollbar(Widget widget, ScrollPane pane) {
        if (widget instanceof MenuItem) {
            byte kind = ((MenuItem) widget).kind;
            if (kind == -10 || kind == -11 || kind == -12 || kind == -13) {
                Widget track = pane.track;
                short contentHeight = contentHeight(widget);
                short x = track.x;
                short width = track.width;
                short height = widget.height;
                setBounds(x, contentHeight, width, height, track);
                setMinMax(width, height, pane.thumb);
            }
        }
    }

	/**
	 * Covers both spans; a result longer than maxLength is cut back to
	 * maxLength, keeping the side where the first span lies.
	 */
	private static int clampSpan(short start1, short length1, short start2, short length2, int maxLength,
			Bounds bounds) {
		int end1 = start1 + length1;
		int end2 = start2 + length2;
		short first = start2;
		if (start1 < start2) {
			first = start1;
		}
		int low = first;
		int last = end2;
		if (end1 > end2) {
			last = end1;
		}
		int high = last;
		if (last - low > maxLength) {
			if (low == start1) {
				high = low + maxLength;
			} else {
				low = last - maxLength;
			}
		}
		return packShorts((short) low, (short) (high - low));
	}

	public static boolean textEquals(Text first, Text second) {
		int length = lengthOfZeroTerminated(second.chars);
		if (lengthOfZeroTerminated(first.chars) != length) {
			return false;
		}
		short[] chars = first.chars;
		for (int i = 0; i < length; i++) {
			if (second.chars[i] != chars[i]) {
				return false;
			}
		}
		return true;
	}

	public static void setFocus(Widget widget, Screen screen) {
		Widget target = widget.getFocusTarget();
		Widget previous = screen.focus;
		screen.focus = target;
		Widget node = target;
		int targetDepth = 0;
		do {
			targetDepth++;
		} while ((node = node.parent) != null);
		Widget previousNode = previous;
		int previousDepth = 0;
		do {
			previousDepth++;
		} while ((previousNode = previousNode.parent) != null);
		changeFocus(previous, target, targetDepth - previousDepth);
	}

	public static void showPlayerMarker(int playerCount, boolean visible, Board board) {
		Resource resource = Machine.loadResource(180246);
		int frame = 0;
		if (playerCount == 4) {
			frame = 1;
		} else if (playerCount == 6) {
			frame = 2;
		} else if (playerCount == 8) {
			frame = 3;
		} else if (playerCount == 9) {
			frame = 4;
		} else if (playerCount == 3) {
			frame = 0;
		}
		Sprite marker = getSprite(resource, 68);
		setFrame(frame, marker);
		setActive(visible, marker);
		Sprite highlight = getSprite(resource, 67);
		if (visible) {
			setFrame(3, highlight);
		}
		setActive(visible, highlight);
	}

	public static void drawInView(short x, short y, short width, short height, int color, Object source,
			ScrollView view) {
		if (view.mode != 1) {
			Machine.drawInView(x, y, width, height, color, source, true, view);
			return;
		}
		Machine.drawInView(x, y, width, height, color, source, true, view);
	}

	public static void setTimeScale(int divisor) {
		if (divisor > 0 && divisor < 10) {
			setStep(65536 / divisor, Machine.context.screen.clock);
		}
	}

	public static void openPopup(Popup popup) {
		setFocus((Widget) popup, Machine.context.screen);
		popup.onShow();
		Screen screen = Machine.context.screen;
		if (!screen.shown) {
			EventHandler handler = screen.handler;
			if (handler != null) {
				Machine.postEvent(handler, -115, -1, handler);
			}
			screen.shown = true;
		}
		refresh(Machine.popupLayer);
	}

	/**
	 * Binary search over records of eight shorts, keyed by the last short of
	 * each record. Returns 65535 when the code is not found.
	 */
	public static int findGlyph(short code, GlyphTable table) {
		int low = 0;
		int high = (table.entries.length >> 3) - 1;
		int key = code & 0xffff;
		while (low <= high) {
			int mid = low + high >> 1;
			int value = table.entries[(mid << 3) + 7] & 0xffff;
			if (key == value) {
				return mid;
			}
			if (key < value) {
				high = mid - 1;
				continue;
			}
			low = mid + 1;
		}
		return 65535;
	}

	public static void insertChar(int index, short ch, Text text) {
		int length = lengthOfZeroTerminated(text.chars);
		if (index <= length) {
			ensureCapacity(length + 1, text);
			for (int i = length + 1; i > index; i--) {
				text.chars[i] = text.chars[i - 1];
			}
			text.chars[index] = ch;
		}
	}

	public static void setOption(int index, int state, OptionList list) {
		if (list.states[index] != state) {
			Text label = (Text) getSlotValue(3 + state, Machine.loadResource(139281));
			list.states[index] = state;
			Machine.copy(label, list.labels[index]);
		}
	}

	public static void detachBanner(Banner banner) {
		if (banner.frame != null) {
			setParent((Container) null, (Widget) banner.frame);
		}
		banner.frame = null;
		if (banner.source != null) {
			if (Machine.isLoaded(banner.source)) {
				if (banner.anchor != null) {
					setActive(false, banner.anchor);
				}
				Widget anchor = banner.anchor;
				if (anchor != null) {
					setParent((Container) null, anchor);
				}
			}
			Machine.unload(banner.source);
			banner.source = null;
		}
	}

	/**
	 * Moves the highlight from one widget to another, walking both up their
	 * parent chains until they meet.
	 */
	private static void changeFocus(Widget from, Widget to, int depthDiff) {
		if (from == to) {
			return;
		}
		int remaining = depthDiff;
		Widget entered = null;
		if (depthDiff <= 0) {
			Machine.setHighlighted(false, from);
			Widget parent = from = from.parent;
			remaining = depthDiff + 1;
			if (parent == to) {
				Machine.setHighlighted(true, to);
			}
		}
		if (depthDiff >= 0) {
			entered = to;
			to = to.parent;
			remaining--;
		}
		changeFocus(from, to, remaining);
		if (entered != null) {
			Machine.setHighlighted(true, entered);
		}
	}

	public static boolean isSet(Text text) {
		if (lengthOfZeroTerminated(text.chars) > 0 && !textEquals(Machine.toText("NULL"), text)
				&& !textEquals(Machine.toText("null"), text)) {
			return true;
		}
		return false;
	}

	public static void selectTab(int index, Question info, Entry bar) {
		int count = info.size;
		for (int i = 0; i < count; i++) {
			Tab tab = bar.tabs[i];
			if (tab.label.visible) {
				Machine.setHighlighted(false, tab);
			}
		}
		Machine.setHighlighted(true, bar.tabs[index]);
	}

	public static void updateBadge(ScorePanel panel) {
		Machine.setContent(panel.icons[Machine.gameState.current], panel.badge);
	}

	private static void resetPlayers(int count, GameState game) {
		Row[] players = game.rows;
		if (players != null) {
			for (int i = 0; i < game.rowCount; i++) {
				if (players[i] != null) {
					players[i] = null;
				}
			}
			game.rows = null;
		}
		game.rowCount = count;
		game.rows = new Row[game.rowCount];
		game.current = 0;
	}

	public static int getRoundResourceId() {
		int round = Machine.gameState.round + 1;
		return round + (204825 + (round << 13));
	}

	public static void layoutBadge(ScorePanel panel) {
		Machine.initPanel(panel);
		Widget template = getContainer(Machine.loadResource(180246), 66);
		short width = template.width;
		short height = template.height;
		Badge badge = panel.badge;
		setMinMax(width, height, badge);
		copyPosition(badge, template);
		setParent((Container) panel, (Widget) panel.badge);
		updateBadge(panel);
	}

	public static void drawAt(int x, int y, Surface surface, Camera camera) {
		camera.renderer.draw(camera.image, surface, (short) (camera.originX + x * camera.scale / 65536),
				(short) (camera.originY + y * camera.scale / 65536), (short) 0, (short) 0, false, false);
	}

	public static boolean isCurrentPlayer(Row contestant, GameState game) {
		if (Machine.getSlot(game.rows[game.current]) == contestant.slot) {
			return true;
		}
		return false;
	}

	/**
	 * Percentage of correct answers over all six categories.
	 */
	public static short getSuccessRate(Statistics stats) {
		short total = Machine.getAskedTotal(stats);
		short correct = 0;
		for (int i = 0; i < 6; i++) {
			correct += stats.correct[i];
		}
		short rate = 0;
		if (total != 0) {
			rate = (short) (correct * 100 / total);
		}
		return rate;
	}

	public static Text getAppProperty(Text key) {
		String name = toStringChars(key, 0, lengthOfZeroTerminated(key.chars));
		String value = "NULL";
		try {
			value = Machine.context.midlet.getAppProperty(name);
		} catch (NullPointerException e) {}
		if (value == null) {
			value = "NULL";
		}
		return Machine.toText(value);
	}

	public static String toStringChars(Text text, int offset, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			int from = offset;
			offset++;
			chars[i] = (char) text.chars[from];
		}
		return new String(chars);
	}

	public static Widget findSelectedItem(ListView list) {
		Widget[] items = list.items;
		for (int i = 0; i < list.itemCount; i++) {
			if (items[i].visible && Machine.contains((Widget) items[i].parent, (Widget) list.selection)) {
				return items[i];
			}
		}
		return items[0];
	}

	public static void addElapsedTime() {
		GameState game = Machine.gameState;
		int elapsed = getElapsed();
		game.time += elapsed;
		Machine.rewind(0);
	}

	public static void setLooping(boolean looping, Sound sound) {
		Machine.lock();
		try {
			sound.looping = looping;
			if (sound.clip != null && sound.clip.player != null) {
				javax.microedition.media.Player player = sound.clip.player;
				int count;
				if (looping) {
					count = -1;
				} else {
					count = 1;
				}
				player.setLoopCount(count);
			}
		} finally {
			decrementThreadCounter();
		}
	}

	public static int readInt(ByteStream stream) {
		byte[] data = stream.data;
		int position = stream.position;
		int value = (data[position] & 0xff) << 24 | (data[position + 1] & 0xff) << 16
				| (data[position + 2] & 0xff) << 8 | data[position + 3] & 0xff;
		stream.position += 4;
		return value;
	}

	public static int closeTable() {
		setViewOpen(false, Machine.getView(getTable()).view);
		return 1;
	}

	public static int textWidth(Text text, FontFace font) {
		return Machine.measureText(text, 0, lengthOfZeroTerminated(text.chars), true, font);
	}

	public static void setParent(Shape parent, Surface widget) {
		Container oldParent = widget.parent;
		if (oldParent != null) {
			if (isOnScreen(widget)) {
				Machine.invalidate(widget);
				widget.setAttached(false);
			}
			Machine.removeChild(widget, oldParent);
		}
		widget.parent = (Container) parent;
		if (parent != null) {
			Machine.addChild(widget, parent);
			if (isOnScreen(widget)) {
				Machine.invalidate(widget);
				widget.setAttached(true);
			}
		}
	}

	public static boolean optionsEnabled() {
		return Machine.session.options.enabled;
	}

	public static void setFrame(int index, Sprite sprite) {
		Surface animation = sprite.animation;
		if (animation != null) {
			int frame = index % animation.getFrameCount();
			sprite.frame = frame;
			short width = animation.getFrameWidth(frame);
			short height = animation.getFrameHeight(frame);
			if (sprite.fixedWidth) {
				width = sprite.width;
			}
			if (sprite.fixedHeight) {
				height = sprite.height;
			}
			setMinMax(width, height, sprite);
		}
	}

	public static int getElapsed() {
		return Machine.context.screen.clock.time - Machine.startTime;
	}

	public static void resetContestant(int type, int square, int level, Row contestant) {
		contestant.slot = 0;
		contestant.delta = 0;
		contestant.square = (short) square;
		contestant.streak = 0;
		contestant.base = (short) square;
		contestant.correctCount = 0;
		contestant.type = type;
		for (int i = 0; i < 6; i++) {
			contestant.wedges[i] = false;
		}
		contestant.level = level;
		clear(contestant.history);
		clear(contestant.answers);
	}

	public static int readInt(Buffer buffer) {
		byte[] bytes = buffer.scratch;
		Machine.readFully(bytes, 0, 4, buffer);
		return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
	}

	/**
	 * Grows the character array in steps of 16 so that index fits, copying up
	 * to the terminating zero.
	 */
	public static void ensureCapacity(int index, Text text) {
		if (index + 1 > capacity(text)) {
			short[] old = text.chars;
			text.chars = new short[(index + 1 >> 4) + 1 << 4];
			short[] grown = text.chars;
			int i = 0;
			while (true) {
				short ch = old[i];
				grown[i] = ch;
				if (ch == 0) {
					return;
				}
				i++;
			}
		}
	}

	/**
	 * Brings an out-of-range index back into the list; element 0 holds the
	 * size and element 5 whether the list wraps around.
	 */
	public static int wrapIndex(int index, short[] list) {
		short size = list[0];
		if (index < 0) {
			int wrapped;
			if (list[5] != 0) {
				wrapped = size - 1;
			} else {
				wrapped = 0;
			}
			index = wrapped;
		} else if (index >= size) {
			int wrapped;
			if (list[5] != 0) {
				wrapped = 0;
			} else {
				wrapped = size - 1;
			}
			index = wrapped;
		}
		return index;
	}

	public static void attachBanner(Banner banner) {
		Border border = new Border(2);
		banner.frame = border;
		Machine.applyStyle(banner.style, border);
		setParent((Container) banner.anchor, (Widget) border);
		setMinMax(banner.anchor.width, banner.anchor.height, border);
	}

	/**
	 * Packs both shorts into one int, the flags going to bits 30 and 31.
	 */
	public static void setPackedValue(boolean highFlag, boolean signFlag, short low, short high,
			PackedValue value) {
		int highBit;
		if (highFlag) {
			highBit = 1073741824;
		} else {
			highBit = 0;
		}
		int bits = 0 | highBit;
		int signBit;
		if (signFlag) {
			signBit = Integer.MIN_VALUE;
		} else {
			signBit = 0;
		}
		value.bits = bits | signBit | low << 0 | high << 15;
	}

	BoardUtil(int kind) {
		switch (kind) {
		case 1:
		{
			this.display = getSettings().fonts[0];
			this.enabled = true;
			setActive(true, Machine.getCurrent());
		}
			break;
		case 2:
		{
			this.lookupKeys = new Text(1);
			this.lookupValues = new Text(1);
		}
			break;
		case 3:
		{
			Text empty = new Text(0);
			Text name = new Text(Machine.copy(Machine.toText("a"), empty), 0);
			this.secondaryBuffer = new Buffer(
				Machine.copy(new Text(1, 0), name), BoardUtil.createStreams(), 4, 1);

			this.primaryBuffer = new Buffer(
				Machine.copy(new Text(2, 0), name), BoardUtil.createStreams(), 4, 1);
		}
			break;
		case 6:
		{
			Machine.gameState = null;
		}
			break;
		case 7:
		{
			Machine.gameMode = 2;
		}
			break;
		}
	}

	public static Row getActiveContestant() {
		return Machine.gameState.rows[Machine.gameState.current];
	}

	public static void removeValue(int index, Text text) {
		if (index >= 0 && index < text.length) {
			if (text.length > 0) {
				text.length--;
			}
			for (; index < text.length; index++) {
				text.values[index] = text.values[index + 1];
			}
			return;
		}
	}

	/**
	 * Line breaks and control codes become 0, non-breaking spaces a space and
	 * a soft hyphen either '-' or 0.
	 */
	public static short normalizeChar(short ch, boolean keepSoftHyphen, Table table) {
		int code = ch & 0xffff;
		if (code != 10 && code != 13 && code != 31 && code != 29 && code != 255) {
			if (code != 160 && code != 30) {
				if (code == 173) {
					if (keepSoftHyphen) {
						ch = 45;
					} else {
						ch = 0;
					}
				}
			} else {
				ch = 32;
			}
		} else {
			ch = 0;
		}
		return ch;
	}

	private static void dispatch(Command command, CommandTarget target) {
		if (!Machine.paused) {
			if (!Machine.accepts(target)) {
				dispatch(command, Machine.defaultTarget);
				return;
			}
			if (Machine.pendingCommand != null) {
				Machine.pendingCommand = command;
				return;
			}
			Machine.pendingCommand = command;
		}
	}

	private static void replayLastMove(Turn turn) {
		GameState game = Machine.gameState;
		Text log = getMoveLog(game);
		short last = Machine.valueAt(Machine.lengthOf(log) - 1, log);
		applyMove(turn.player, last, game, turn);
	}

	/**
	 * Row of a screen point, the inverse of toScreenPoint; 1475 is the
	 * determinant of that projection.
	 */
	public static int toTileRow(short screenX, short screenY, boolean round) {
		int scaled = -10 * screenX + 37 * screenY;
		int bias = 0;
		boolean nonNegative;
		if (scaled >= 0) {
			nonNegative = true;
		} else {
			nonNegative = false;
		}
		if (round == nonNegative) {
			int half;
			if (round) {
				half = 1475;
			} else {
				half = -1475;
			}
			bias = half;
		}
		return (2 * scaled + bias) / 2950;
	}

	public static void layoutScrollView(ScrollView view) {
		Machine.layout(view);
		setBounds((short) 0, (short) 0, view.content.width, view.viewport.height, view.viewport);
	}

	public static void recordAnswer(int category, boolean correct, boolean inTime, Statistics stats) {
		if (correct) {
			stats.correct[category]++;
		}
		stats.asked[category]++;
		if (!inTime) {
			stats.timeouts++;
		}
	}

	public static void resetSlots(Row contestant) {
		Machine.setSlot(0, 1, 3, contestant);
		for (int i = 1; i < 4; i++) {
			Machine.setSlot(i, 0, 3, contestant);
		}
	}

	/**
	 * Writes the decimal digits of value right-aligned before index 15 and
	 * returns the index of the first character.
	 */
	public static int formatInt(short[] buffer, int value) {
		int negative = 0;
		if (value < 0) {
			negative = 1;
			value = -value;
		}
		int start = 15;
		buffer[15] = 0;
		do {
			start--;
			buffer[start] = (short) (48 + value % 10);
			value /= 10;
		} while (value != 0);
		if (negative != 0) {
			start--;
			buffer[start] = 45;
		}
		return start;
	}

	public static boolean isPlaying(Sound sound) {
		SoundClip clip = sound.clip;
		if (clip != null && clip.player != null) {
			Machine.lock();
			boolean playing;
			// 400 is Player.STARTED
			if (clip != null && getPlayerState(clip) == 400) {
				playing = true;
			} else {
				playing = false;
			}
			decrementThreadCounter();
			return playing;
		}
		return false;
	}

	private static void setEntry(Text text, int index, int value) {
		text.values[index * 3 + 0] = value;
	}

	public static void writeInt(int value, ByteStream stream) {
		byte[] bytes = stream.scratch;
		bytes[0] = (byte) (0xff & value >> 24);
		bytes[1] = (byte) (0xff & value >> 16);
		bytes[2] = (byte) (0xff & value >> 8);
		bytes[3] = (byte) (0xff & value);
		writeBytes(bytes, 4, stream);
	}

	public static void resetGame(GameState game) {
		game.time = 0;
		game.total = 6;
		game.finished = false;
		game.turn = 0;
	}

	public static int capacity(Text text) {
		if (text.kind != 0) {
			int size;
			if (text.values == null) {
				size = 0;
			} else {
				size = text.values.length;
			}
			return size;
		}
		return text.chars.length;
	}

	public static int readBytes(Resource resource, int length, byte[] buffer, int offset) {
		Machine.readFully(buffer, offset, length, resource.buffer);
		return offset + length;
	}

	private static int getEntry(Text text, int index) {
		return text.values[index * 3 + 0];
	}

	public static Card[] getCards() {
		return Machine.getCards(Machine.gameState);
	}

	public static void resetProgress(Row contestant) {
		contestant.correctCount = 0;
		contestant.base = 0;
		contestant.level = 0;
		contestant.square = 6;
		contestant.ready = false;
		contestant.values[0] = 1;
		contestant.ids[0] = 3;
		for (int i = 1; i < 4; i++) {
			contestant.values[i] = 0;
			contestant.ids[i] = 3;
		}
	}

	/**
	 * Whether the topmost ancestor of the widget is the current screen.
	 */
	private static boolean isOnScreen(Surface widget) {
		Surface root;
		do {
			root = widget;
		} while ((widget = widget.parent) != null);
		if (root == Machine.context.screen) {
			return true;
		}
		return false;
	}

	public static void copyChars(short[] target, short[] source, int targetOffset, int sourceOffset, int count) {
		for (int i = 0; i < count; i++) {
			target[targetOffset + i] = source[sourceOffset + i];
			if (source[sourceOffset + i] == 0) {
				return;
			}
		}
	}

	public static boolean hasBuyUrl(Text key, Store store) {
		boolean hasUrl = isSet(getAppProperty(Machine.concat(key, Machine.toText("MG_BUYURI_"))));
		if (store.status == 2) {
			hasUrl = false;
		}
		return hasUrl;
	}

	public static int findIndex(ItemList list, int id) {
		int size = list.size;
		for (int i = 0; i < size; i++) {
			if (getItem(i, list).id == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isWideStyle(TabBar bar) {
		if (bar.style.id == 272) {
			return true;
		}
		return false;
	}

	public static boolean drawCharInRange(short ch, int x, int y, int min, int max, FontMetrics metrics,
			Surface surface, Clip clip) {
		int charClass = getCharClass(ch, metrics);
		if (charClass <= max && charClass >= min) {
			return Machine.drawChar(ch, x, y, metrics, surface, clip);
		}
		return false;
	}

	public static boolean hasMultiplePlayers(GameState game) {
		int players = 0;
		for (int i = 0; i < game.rowCount; i++) {
			if (!isAutomated(game.rows[i])) {
				players++;
			}
		}
		if (players > 1) {
			return true;
		}
		return false;
	}

	public static void saveContestant(Record record, Row contestant) {
		Machine.writeInt(contestant.correctCount, record);
		if (contestant.ready) {
			Machine.writeByte((byte) 1, record);
		} else {
			Machine.writeByte((byte) 0, record);
		}
		Machine.writeData(record, contestant.answers);
		Machine.writeText(record, contestant.name);
		finishRecord(true, record);
	}

	public static void setChars(short[] source, int offset, int length, Text text) {
		if (text.chars == source) {
			return;
		}
		text.chars = null;
		text.chars = new short[length + 1];
		copyChars(text.chars, source, 0, offset, length);
		text.chars[capacity(text) - 1] = 0;
	}

	public static void exit(trivialpursuit app) {
		app.exiting = true;
		Machine.loop.stop();
		Machine.save(getSettings());
		System.gc();
		if (app.openUrlOnExit) {
			try {
				app.platformRequest(app.exitUrl);
			} catch (Exception e) {}
		}
		app.notifyDestroyed();
	}

	public static void setStep(int step, Clock clock) {
		clock.step = step >> 0;
	}

	public static Table getTable() {
		return Machine.session.table;
	}

	public static int writeBytes(byte[] bytes, int length, ByteStream stream) {
		System.arraycopy(bytes, 0, stream.data, stream.position, length);
		stream.position += length;
		if (stream.position > stream.length) {
			stream.length = stream.position;
			stream.limit = stream.position;
		}
		return length;
	}

	public static void commitBuffers() {
		if (Machine.firstCount < Machine.firstCapacity) {
			Machine.firstItems = Machine.firstBuffer;
			Machine.firstItemCount = Machine.firstCount;
		}
		if (Machine.secondCount < Machine.secondCapacity) {
			Machine.secondItems = Machine.secondBuffer;
			Machine.secondItemCount = Machine.secondCount;
		}
		flushBuffers();
	}

	public static int getLineHeight(FontMetrics metrics) {
		if (metrics.style != 3) {
			return Machine.getMetric(2, metrics);
		}
		return 73;
	}

	public static byte[] readAll(Resource resource) {
		return readBytes(Machine.readLength(resource), resource);
	}

	public static Settings getSettings() {
		if (Machine.context.settings == null) {
			Machine.context.settings = new Settings();
		}
		return Machine.context.settings;
	}

	private static int getStep(Clock clock) {
		return clock.step << 0;
	}

	/**
	 * Element 11 of the stack holds the index of its last entry.
	 */
	public static void push(int value, int[] stack) {
		int top = stack[11] + 1;
		stack[11] = top;
		stack[top] = value;
	}

	private static void loadPath(Resource resource, PathData path) {
		Machine.load(resource, path);
		path.points = (short[]) readValue((byte) 14, false, false, resource);
	}

	public static void setViewOpen(boolean open, View view) {
		view.panel.setOpen(open);
		if (!open) {
			view.state = 21;
		}
	}

	public static int toScreenPoint(int column, int row, int originX, int originY) {
		return packShorts((short) (column * 37 + row * -18 + originX), (short) (column * 10 + row * 35 + originY));
	}

	public static void resetStatistics(Statistics stats) {
		int[] totals = stats.totals;
		for (int i = 0; i < 4; i++) {
			totals[i] = 0;
		}
		for (int i = 0; i < 25; i++) {
			stats.bests[i] = -1;
		}
		totals[2] = -1;
		totals[3] = -1;
	}

	public static void translate(short dx, short dy, Surface surface) {
		surface.translateX += dx;
		surface.translateY += dy;
	}

	public static short getAbsoluteX(Widget widget) {
		Container parent = widget.parent;
		if (parent != null) {
			return (short) (widget.x + getAbsoluteX(parent) - parent.scrollX);
		}
		return widget.x;
	}

	public static void vibrate(int duration, Preferences preferences) {
		int length = duration / 1;
		if (preferences.vibration) {
			Display.getDisplay(Machine.context.midlet).vibrate(length);
			System.currentTimeMillis();
		}
	}

	public static void setRunning(boolean running, Ticker ticker) {
		boolean current;
		if (ticker.state == 0) {
			current = true;
		} else {
			current = false;
		}
		if (running != current) {
			int value;
			if (running) {
				value = 0;
			} else {
				value = 1;
			}
			ticker.state = (byte) value;
			ticker.elapsed = 0;
		}
	}

	public static void closeClip(SoundClip clip) {
		if (clip.player == null) {
			return;
		}
		Machine.lock();
		Machine.removeClip(clip, getSettings().clips);
		try {
			clip.player.close();
		} catch (Exception e) {}
		clip.player = null;
		decrementThreadCounter();
	}

	/**
	 * Returns true if x is non-negative, false if x is negative.
	 */
	public static boolean isNonNegative(int x) {
		return (x < 0 ? 1 : 0) == 0;
	}

	private static void setScrollArrowsVisible(boolean visible, Layout layout) {
		var p = Machine.getPipeline(0x22011);
		for (int i = 0; i < 4; i++) setActive(visible, getLayer(p, 0x1b + i));
	}

	/**
	 * Paints all visible children of a panel.
	 */
	public static void updateActiveSlots(PaintTarget g, Panel f) {
		short n = Machine.childCount(f);
		for (int i = 0; i < n; i++) {
			Surface c = getNth(i, f);
			if (c.visible) c.paint(g);
		}
	}

	public static int getLevelIndex() {
		return Machine.settings.screen.stage.number;
	}

	public static void setIndexed(int index, boolean v, BoardUtil board) {
		if (!board.active) return;
		var header = board.timer;
		var p = Machine.getPipeline(index < 2 ? 0x1e00f : 0x22011);
		Machine.bind((FontFace) getSlotValue(index >= 2 ? index + 0x4a : index + 0xe, p), header.field);
		setActive(v, board.timer.field);
		wrapLines(board.timer.field);
	}

	/**
	 * Moves a segment out of its parent unless its mode is 2.
	 */
	public static void releaseSegment(Segment o) {
		if (o.mode == 2) return;
		Machine.reparent((Shape) o, (Shape) null);
	}

	public static Row getActiveSlot() {
		return Machine.game.activeRow;
	}

	/**
	 * Creates a 4-element short array from four short values.
	 */
	public static short[] makeShortQuad(short a, short b, short c, short d) {
		short[] r = new short[4];
		r[0] = a;
		r[1] = b;
		r[2] = c;
		r[3] = d;
		return r;
	}

	/**
	 * Inserts c1 into the child chain of rt directly after c2.
	 */
	public static void linkAfter(Surface c1, Surface c2, Shape rt) {
		if (rt.last == rt.first || c1 == c2) return;
		Machine.unlink(c1, rt);
		var z = c2.next;
		if (z == null) rt.last = c1;
		c1.next = z;
		c2.next = c1;
	}

	/**
	 * Decrements the per-thread depth counter.
	 */
	public static void decrementThreadCounter() {
		Machine.threadDepth[(Thread.currentThread() == Machine.loop.thread ? 1 : 0)]--;
	}

	public static Text[] createPaths(int n) {
		Text[] a = new Text[n];
		for (int i = 0; i < n; i++) a[i] = new Text(8, 5, 1);
		return a;
	}

	public static void processRequest(Handler r) {
		Machine.initHandler(r);
		var s = r.segment;
		var m1 = getShape(Machine.getPipeline(0x28014), 0x47);
		setActive(true, m1);
		setParent((Shape) s, (Surface) m1);
		setMargins((short) 18, (short) 339, s);
		setParent((Shape) r, (Surface) s);
		setActive(false, s);
	}

	/**
	 * Applies the fixed offset belonging to rotation r (0 or 1; others use no offset).
	 */
	public static int computeRotated(int h, int len, int r) {
		int dx = 0, dy = 0;
		switch (r) {
			case 0: dx = -8; dy = 15; break;
			case 1: dx = 12; dy = -22; break;
		}
		return computeRotatedOffset(h, len, dx, dy);
	}

	/**
	 * Counts how many of the four row masks share a bit with mask.
	 */
	public static int countMatchingBits(int mask, Row s) {
		byte r = 0;
		for (int i = 0; i < 4; i++)
			if ((s.values[i] & mask) != 0) r++;
		return r;
	}

	public static void setBounds(short baseX, short baseY, short x, short y, Surface rt) {
		Machine.invalidate(rt);
		rt.baseX = baseX;
		rt.baseY = baseY;
		rt.x = x;
		rt.y = y;
		rt.refreshBounds();
		Machine.invalidate(rt);
	}

	/**
	 * Paints all visible children of a shape.
	 */
	public static void paintChildren(PaintTarget g, Shape shape) {
		for (var child = shape.first; child != null; child = child.next) if (child.visible) child.paint(g);
	}

	/**
	 * Pops frames off the stack until its top frame is missing or has the given depth.
	 */
	private static void popFramesTo(int depth, FrameStack stack) {
		do {
			Machine.popFrame(stack);
		} while (getFrame(stack) != null && getFrame(stack).depth != depth);
	}

	/**
	 * Recursively detaches a surface tree (depth-first).
	 */
	public static void destroyTree(Surface r) {
		if (r instanceof Shape shape) {
			for (int i = Machine.childCount(shape) - 1; i >= 0; i--)
				destroyTree(getNth(0, shape));
		}
		setParent((Shape) null, r);
	}

	/**
	 * Forwards the state to a visible handler for the codes -125, -126 and -127 only.
	 */
	public static void applyIfKnownCode(InputHandler vo, int code, boolean pressed) {
		if ((code == -125 || code == -126 || code == -127) && vo.visible)
			Machine.dispatch(vo, pressed);
	}

	public static short computeOffset(QuestionDeck o) {
		var n1 = Machine.anchorOf(o);
		var ox = Machine.widthOf(n1);
		return (short) (n1.x + ox - Machine.widthOf(getPrevious(o)));
	}

	public static void releaseArray(Renderer[] ln, int n, Scene g) {
		for (int i = 0; i < n; i++)
			if (ln[i] != null) {
				Machine.release(ln[i]);
				ln[i] = null;
			}
	}

	/**
	 * Caps step v at max (the step count), places the token there (min is the arc's height), and
	 * reports whether it was capped.
	 */
	public static boolean clampAndApply(Row s, int index, int v, int min, int max, BoardView g) {
		boolean r = false;
		// v equal to max also counts as capped.
		if (v >= max) {
			v = max;
			r = true;
		}
		placeToken(s, index, v, min, max, g);
		return r;
	}

	public static void applyToBox(short x, short y, Bank p) {
		setBounds(p.baseX, p.baseY, x, y, p);
	}

	public static byte subtractDelta(GameState s1, Row s2) {
		return (byte) (s1.offset - s2.base);
	}

	/**
	 * Value 1, plus value 5 when the mode is set.
	 */
	public static short sumHalfShort(Actor c) {
		int[] p = c.values;
		return (short) (c.mode == 0 ? p[1] : (short) (p[1] + p[5]));
	}

	/**
	 * Returns a random integer in the closed interval [a, b].
	 */
	public static int randomInRange(int a, int b) {
		if (b == a) return a;
		return a + Machine.nextRandom(false) % (b - a + 1);
	}

	private static int identity(int j) {
		return j;
	}

	/**
	 * Stores v and marks the stream as changed if v differs or it was already marked.
	 */
	public static void setFlagChanged(boolean v, ByteStream g) {
		g.changed = (g.value != v || g.changed);
		g.value = v;
	}

	/**
	 * Greatest common divisor by alternating remainders.
	 */
	private static long gcd(long a, long b) {
		for (; ; ) {
			a %= b;
			if (a == 0) return b;
			b %= a;
			if (b == 0) return a;
		}
	}

	public static void setPosition(short x, short y, int z, Segment s) {
		s.destX = x;
		s.destY = y;
		Machine.place(67108864, z, s);
	}

	public static int machineCount(ExecFrame f) {
		return f.mode != 3 ? 21 : 20;
	}

	/**
	 * Returns the index of the first occurrence of j, or -1 if not found.
	 */
	public static int indexOf(int j, Text a) {
		for (int i = 0; i < a.length; i++) if (a.values[i] == j) return i;
		return -1;
	}

	public static short getMode(PaintTarget g) {
		return g.mode;
	}

	private static byte[] readBytes(int i, Pipeline p) {
		byte[] b = new byte[i];
		Machine.readFully(b, 0, i, p.buffer);
		return b;
	}

	/**
	 * Returns a random short in the closed interval [a, b].
	 */
	public static short randomShort(short a, short b) {
		return (short) (b == a ? a : a + Machine.nextRandom(true) % (b - a + 1));
	}

	public static Renderer getRenderer(int index) {
		return Machine.renderers[0 + shiftMask(index, 8191, 0) * 1];
	}

	public static void flushIndex(int index, int value) {
		applyLength(value, Machine.slots[index].data);
	}

	/**
	 * Skips a leading int, then reads count shorts.
	 */
	public static void readShorts(short[] values, int count, ByteStream g) {
		readInt(g);
		for (int i = 0; i < count; i++) values[i] = readShort(g);
	}

	/**
	 * Skips a leading int, then reads count ints.
	 */
	public static void readInts(int[] values, int count, ByteStream g) {
		readInt(g);
		for (int i = 0; i < count; i++) values[i] = readInt(g);
	}

	/**
	 * Wraps j into the closed interval [h, m].
	 */
	public static int wrapRange(int j, int h, int m) {
		int n = m - h + 1;
		j -= h;
		j %= n;
		if (j < 0) j += n;
		return j + h;
	}

	public static Text chosenPath(GameState state) {
		return state.paths[state.choice];
	}

	private static void ensureState(GameState n) {
		if (n.phase != 0) {
			resetState(n);
		} else {
			resetState(n);
			n.pending = false;
		}
	}

	// A player's own row (type 3); any other row is played by the machine.
	public static boolean isPlayerRow(Row row) {
		return row.type == 3;
	}

	public static Text createText(short m) {
		return new Text(new short[]{m, 0}, 0);
	}

	public static void setValue(int index, int v, PlayerHeader p) {
		// Setting a value rewinds the header's cursor to 0.
		p.cursor = 0;
		p.values[index] = (short) v;
	}

	public static void setEnabled(boolean v, Toggle f) {
		if (f.enabled != v) {
			f.enabled = v;
			if (!v) {
				// Disabling pops the toggle's frames until none is left (depth 0).
				popFramesTo(0, f);
			}
		}
	}

	/**
	 * Returns the shared registry, creating it on first use.
	 */
	public static Registry getRegistry() {
		Settings f = Machine.settings;
		if (f.registry == null) f.registry = new Registry();
		return f.registry;
	}

	/**
	 * Prepends a surface to a shape's child chain.
	 */
	public static void addToHead(Surface c, Shape rt) {
		if (rt.last != rt.first) {
			Machine.unlink(c, rt);
			c.next = rt.first;
			rt.first = c;
		}
	}

	/**
	 * Value 0, plus value 4 when the mode is set.
	 */
	public static int sumHalfInt(Actor c) {
		int[] p = c.values;
		return c.mode == 0 ? p[0] : p[0] + p[4];
	}

	/**
	 * Returns the slot value at index; -1 takes the next slot and advances the cursor.
	 */
	public static Object getSlotValue(int index, Pipeline p) {
		if (index == -1) index = p.cursor++;
		return p.values[index];
	}

	public static void writeBoolSlot(boolean v, int[] p) {
		p[10] = (v ? 1 : 0);
	}

	public static int getSlotLength(int index) {
		return lengthOfZeroTerminated(Machine.slots[index].data);
	}

	private static int shiftMask(int j, int mask, int s) {
		return (j & mask) >>> s;
	}

	public static Layer getLayerAt(int index) {
		return (Layer) getSlotValue(index, Machine.getPipeline(0x1e00f));
	}

	/**
	 * Sets the field's header; a non-null header refreshes and repaints the field.
	 */
	public static void setHeader(FontFace header, Field field) {
		if (field.header == header) return;
		field.header = header;
		if (header == null) return;
		wrapLines(field);
		Machine.invalidate((Surface) field);
	}

	private static Text getTextAt(int index) {
		return (Text) getSlotValue(131 + index, Machine.getPipeline(0x22011));
	}

	public static void setAllFlags(boolean v, Entry cls) {
		for (int i = 0; i < 3; i++) setActive(v, cls.items[i]);
	}

	public static boolean isFlagBit1(Marker c) {
		return (c.flags >> 1 & 1) == 1;
	}

	private static void copyStatics() {
		Machine.prevClipX = Machine.clipX;
		Machine.prevClipY = Machine.clipY;
		Machine.prevClipW = Machine.clipW;
		Machine.prevClipH = Machine.clipH;
	}

	private static void setKey(int v, GameState n) {
		n.key = v;
	}

	private static void addToCounter(Text label, Tally tv) {
		tv.totals[0] += Machine.lengthOf(label) - 1;
	}

	public static void setMinMax(short x, short y, Surface c) {
		Machine.invalidate(c);
		c.x = x;
		c.y = y;
		c.refreshBounds();
		Machine.invalidate(c);
	}

	/**
	 * Returns the nth surface in the child chain.
	 */
	public static Surface getNth(int n, Shape rt) {
		var c = rt.first;
		for (int i = 0; i < n; i++) c = c.next;
		return c;
	}

	public static int getPlayerState(SoundClip clip) {
		// Every Machine.lock must be paired with decrementThreadCounter; the depth is undone even
		// when there is no player.
		Machine.lock();
		int r = 0;
		if (clip.player != null) r = clip.player.getState();
		decrementThreadCounter();
		return r;
	}

	/**
	 * Writes a short high byte first.
	 */
	public static void writeShort(short value, ByteStream g) {
		Machine.writeByte((byte) (value >> 8), g);
		Machine.writeByte((byte) (value & 0xFF), g);
	}

	public static PaintTarget getCanvas(Pipeline p, int index) {
		return (PaintTarget) getSlotValue(index, p);
	}

	public static Counter getCounter(Pipeline p, int index) {
		return (Counter) getSlotValue(index, p);
	}

	public static Layer getLayer(Pipeline p, int index) {
		return (Layer) getSlotValue(index, p);
	}

	public static QuestionDeck getGlyph(Pipeline p, int index) {
		return (QuestionDeck) getSlotValue(index, p);
	}

	public static Mask getMask(Pipeline p, int index) {
		return (Mask) getSlotValue(index, p);
	}

	public static Field getField(Pipeline p, int index) {
		return (Field) getSlotValue(index, p);
	}

	public static Shape getShape(Pipeline p, int index) {
		return (Shape) getSlotValue(index, p);
	}

	public static void setPriority(int priority, Entry entry) {
		var target = entry.target;
		target.priority = priority;
		Machine.invalidate(target);
	}

	public static boolean isSelected(ExecFrame f) {
		return (!(f.index == -999 || f.machines[f.index] == null));
	}

	public static void closeStream(Buffer m) {
		try {m.stream.close();} catch (Exception e) {e.printStackTrace();}
		m.stream = null;
	}

	public static void setActive(boolean v, Surface c) {
		if (c.visible != v) {
			c.visible = v;
			c.visibilityChanged();
			Machine.invalidate(c);
		}
	}

	public static short getWord2(int index, Counter f) {
		return f.data[(index << 3) + 2];
	}

	public static short getWord3(int index, Counter f) {
		return f.data[(index << 3) + 3];
	}

	public static short getWord5(int index, Counter f) {
		return f.data[(index << 3) + 5];
	}

	/**
	 * Reads a short high byte first.
	 */
	public static short readShort(ByteStream g) {
		return (short) (Machine.readByte(g) << 8 | Machine.readByte(g) & 0xFF);
	}

	public static int getLowBit(Marker c) {
		return (c.flags >> 0) & 1;
	}

	public static int packShorts(short a, short b) {
		return (a & 0xFFFF) << 16 | (b & 0xFFFF) << 0;
	}

	public static boolean isNotFinished(GameState n) {
		return !Machine.isFinished(n);
	}

	public static boolean isAutomated(Row row) {
		return !isPlayerRow(row);
	}

	public static int lengthOfZeroTerminated(short[] chars) {
		int length = 0;
		while (chars[length] != 0) length++;
		return length;
	}

	public static void setMargins(short marginX, short marginY, Shape shape) {
		shape.marginX = marginX;
		shape.marginY = marginY;
		Machine.invalidate(shape);
	}

	public static Frame getFrame(FrameStack n) {
		return n.current;
	}

	/**
	 * Reads an int as two shorts, high half first.
	 */
	private static Effect getEffect(Node node) {
		return (Effect) node.payload;
	}

	public BoardUtil(int g, int p) {
		this.mode = (byte) g;
	}

	public static InputHandler getInputHandler(int i, Mask g) {
		return (InputHandler) getSurface(i, (QuestionDeck) g);
	}

	private static ByteStream[] createStreams() {
		ByteStream[] leaves = new ByteStream[4];
		leaves[0] = new ByteStream(22);
		leaves[1] = new ByteStream(277);
		leaves[2] = new ByteStream(156);
		leaves[3] = new ByteStream(137);
		return leaves;
	}

	private static void applyFalse(int j) {
		setActive(false, Machine.entryAt(j, Machine.game.options.entries));
	}

	public static int mapIndex(int j) {
		return switch (j) {
			case 1 -> 2;
			case 2 -> 3;
			case 3 -> 0;
			case 4 -> 1;
			// select is mapKey's lane 20 (fire) and back its 27 (the right soft key)
			case 20 -> 4;
			case 27 -> 5;
			case 8, 9, 10 -> 6 + (j - 8);
			case 17 -> 9;
			default -> 10;
		};
	}

	public static int getLevelGoal(int level) {
		return (Integer) getSlotValue(0 + level, Machine.getPipeline(0x30018));
	}

	/**
	 * Folds an index in 0..42 onto the range 0..10 of a quarter table.
	 */
	public static int foldIndex(int j) {
		if (j <= 10) return j;
		j = (j > 21 ? j <= 31 ? j - 21 : 42 - j : 21 - j);
		return j;
	}

	public static int getMappedValue(int index) {
		return Machine.scaleTable[index];
	}

	/**
	 * Fixed-point (16.16) product of the folded table entry for x and the scale for y.
	 */
	public static int computeScaled(int x, int y) {
		int p = getMappedValue(y);
		int ix = foldIndex(x);
		boolean positive = (11 <= x && x <= 31 ? 0 : 1) != 0;
		int ph = Machine.sineTable[ix];
		return (int) ((long) (positive ? ph : -ph) * p >> 16);
	}

	/**
	 * Projects a point with fixed-point (16.16) arithmetic and packs both screen coordinates.
	 */
	public static int computeTriangle(int i, int h, int j) {
		int z = (int) ((long) i * -65536 >> 16) + (int) (h * 0L >> 16) + (int) (j * 0L >> 16) + 0;
		int d = (int) (i * 0L >> 16) + (int) ((long) h * 46361 >> 16) + (int) ((long) j * 46320 >> 16) + 0;
		int q = (int) (i * 0L >> 16) + (int) ((long) h * -46361 >> 16) + (int) ((long) j * 46320 >> 16) - 693460;
		int zc = (int) ((long) (int) (((long) (int) (((long) (int) (((long) z << 16) / q) << 16) / 14614) << 16) / 131072) * 46923776 >> 16);
		int dc = (int) ((long) (int) (((long) (int) (((long) (int) (((long) d << 16) / q) << 16) / 14614) << 16) / 131072) * 46923776 >> 16);
		return packShorts((short) (zc >> 16), (short) (dc >> 16));
	}

	public BoardUtil(Renderer context) {
		this.context = context;
	}

	public static Surface getSurface(int index, QuestionDeck g) {
		return g.parts[index];
	}

	public static void setTrack(Track s, Row2 g) {
		g.track = s;
	}

	/**
	 * Clears any pending focus result and deactivates the entry of an unlocked selected row.
	 */
	private static void prepareFrame(BoardUtil board) {
		if (Machine.focus != null) {
			Machine.focus.result = -1;
		}
		var s = getActiveSlot();
		if (!s.locked) {
			applyFalse(Machine.indexOf(s));
		}
	}

	public static void setPagesVisible(boolean visible, BoardUtil board) {
		var path = (Path) getSlotValue(0, board.context.pipeline);
		if (visible) {
			BoardUtil.addToHead((Overlay) Machine.settings.screen, path);
		} else {
			BoardUtil.setParent((Shape) null, (Surface) path);
		}
	}

	private static GameState createState(Row s, BoardUtil board) {
		GameState c = null;
		switch (s.variant) {
			case 0:
				c = new GameState(1);
				c.offset = s.square;
				c.board = new BoardData(s.base, 3);
				break;
			case 1:
				c = new GameState(s.size, s.type, 0);
				Tally tally = Machine.tallyFor(getActiveSlot().tallyKey);
				int n1 = 6, n2 = 6;
				if (!s.locked) {
					n1 = Machine.mostMissedCategory(true, tally);
					n2 = Machine.mostMissedCategory(false, tally);
				}
				c.board = new BoardData(n2, n1, 2);
				break;
		}
		return c;
	}

	public static void applyInputChange(boolean v, BoardUtil board) {
		if (board.activeScreen != null && board.activeScreen.active) {
			Machine.setInputState(v, board.activeScreen);
		}
	}

	/**
	 * Looks up the key's position in the key list and returns the value at that position.
	 */
	public static int lookupValue(int key, BoardUtil board) {
		int i = indexOf(key, board.lookupKeys) % (board.lookupValues.length - 0);
		return board.lookupValues.values[i];
	}

	public static void releaseField(BoardUtil board) {
		Machine.invalidate(board.timer.field);
		Machine.bind(null, board.timer.field);
	}

	private static void closeTopFrame(BoardUtil board) {
		FrameStack stack = board.frameStack;
		Machine.popFrame(stack);
		var top = getFrame(stack);
		if (top != null) {
			showFrame(top, board);
		}
	}

	private static void showFrame(Frame f, BoardUtil board) {
		attach(f, board.display);
	}

	private static Frame createFrame(int code, BoardUtil board) {
		Frame c = null;
		var b = Machine.game.config;
		if (code == -42) c = new OptionsFrame(16, 81930, 13, 14, 0, 8, -76, 6);
		else if (code == -46 || code == -47) c = new MessageFrame(18, 90123, (code == -47 ? -49 : -48), -76, 23);
		else if (code == -43) c = new InfoFrame(17, 106509);
		else if (code == -41) c = createFrame(-43, board);
		else if (code == -48) {
			getRegistry();
			if (!Machine.launch(new Text(Machine.concat(b.prefix, Machine.toText("MG_BUYURI_")), 0), true, getRegistry())) c = createFrameExt(-84, board);
		} else if (code == -49) {
			getRegistry();
			if (!Machine.launch(new Text(Machine.concat(b.prefix, Machine.toText("MG_CATURI_")), 0), true, getRegistry())) c = createFrameExt(-84, board);
		}
		return c;
	}

	/**
	 * Creates the frame for a screen code, falling back to createFrame.
	 */
	private static Frame createFrameExt(int code, BoardUtil board) {
		Frame c = null;
		Row s = getActiveSlot();
		switch (code) {
			case -51 -> c = new MessageFrame(26, 90123, -82, -76, 14);
			case -40 -> c = new MessageFrame(25, 90123, -81, -18, 13);
			case -39 -> c = new MessageFrame(24, 90123, -22, -76, 12);
			case -38 -> c = new MessageFrame(22, 90123, -75, -76, 10);
			case -37 -> c = new ListFrame(11, 57351);
			case -36 -> c = new ScoreFrame(13, 65544);
			case -35 -> c = new HelpFrame(15, 73737);
			case -33 -> c = new GameScene(28, Machine.startPendingGame());
			case -32 -> c = new TitleFrame(9, 49158);
			case -31 -> c = new SplashFrame(4, 24579, 3000);
			case -30 -> c = new SettingsFrame(6, 98316);
			case -24 -> c = new LogoFrame(2, 40965, 3000);
			case -21 -> c = new MessageFrame(23, 90123, -75, -76, 17);
			case -20 -> c = new MessageFrame(24, 90123, -84, -76, 16);
			case -17 -> c = new RecordFrame(33, 155667);
			case -16 -> {
				if (s.variant == 0) {
					c = new BoardFrame(31, 172053);
				} else {
					c = new MapFrame(32, 188439);
				}
			}
			case -13 -> c = new MessageFrame(23, 90123, -14, -76, 11);
			case -8 -> c = new MessageFrame(26, 90123, -9, -76, 15);
			case -7 -> c = new ConfirmFrame(12, 147474);
			default -> {
			}
		}
		if (c == null) c = createFrame(code, board);
		return c;
	}

	public static void resetCurrent(BoardUtil board) {
		Machine.invalidate(board.timer.field);
		Machine.bind(null, board.timer.field);
	}

	private static void forwardToDb(int code, BoardUtil board) {
		Machine.post(code, board);
	}

	private static void openRow(Row row, BoardUtil board) {
		if (row.locked) {
			Machine.post(-17, board);
		} else {
			Machine.post(-16, board);
		}
	}

	public static Frame activeScene() {
		return Machine.app.scene;
	}

	public static void outlineSquare(short cell, boolean first, GameState state, BoardView board) {
		// The board view keeps cell in view; the first time it also takes the game's board.
		if (first) {
			board.board = state.board;
		}
		board.square = cell;
		Machine.invalidate(board);
	}

	public static void applyFrameToSegment(Segment segment, Path path) {
		// The destination marker takes the path's art.
		segment.resource = path.resource;
		Machine.invalidate(segment);
	}

	public static void applyOverlay(int slot, Overlay overlay) {
		// The overlay's mark of effect slot (6 a right answer, 7 a wrong one) shows while that
		// effect runs.
		setActive(Machine.isActive(slot), overlay.frame);
	}

	public static void applyResult(BoardView board) {
		// Another destination is chosen: the markers show it, and the status line tells of it.
		GameState state = Machine.gameState;
		Text path = state.paths[state.choice];
		updateStatusView(state.board, Machine.valueAt(Machine.lengthOf(path) - 1, path), state, Machine.getNode(activeScene()).entry);
		Machine.invalidate(board);
	}

	public static void applyText(Text text, Field field) {
		// The field keeps a copy of the text (a path, its squares).
		field.text = new Text(text, text.kind);
		field.length = field.text.length;
		Machine.invalidate(field);
	}

	public static void assignRow(Row row, Indicator assignment) {
		// A right answer moves the row by what its question showed (the answer panel's
		// indicator), unless the row stands on the target.
		GameState state = Machine.gameState;
		if (state.mode == 1 && getSquareType(row.square, state.board) != 8) {
			row.delta = assignment.value;
		}
	}

	public static void attach(ResultsPanel results, FrameStack widget) {
		setActive(true, (Surface) widget);
	}

	public static void attach(Frame frame, AppDisplay display) {
		Frame shown = display.frame;
		if (shown != null && shown != frame) {
			shown.visible = false;
		}
		display.frame = frame;
		frame.visible = true;
		Machine.invalidate(frame);
	}

	/**
	 * The MIDlet's audio: one channel for each effect id, created on first use.
	 */
	public static AudioManager audio() {
		trivialpursuit app = Machine.app;
		if (app.audio == null) {
			app.audio = new AudioManager(24);
		}
		return app.audio;
	}

	public static void begin(ExecFrame frame) {
		throw new IllegalStateException("unwritten");
	}

	public static void bindRow(Row row, PlayerHeader playerHeader) {
		// The header shows the row's player.
		setValue(0, row.token, playerHeader);
		Machine.invalidate(playerHeader);
	}

	public static Widget childAt(int index, Container container) {
		throw new IllegalStateException("unwritten");
	}

	public static void clampView() {
		// The middle of the view stays over the board: within its outermost squares.
		int limitX = viewLimit(false);
		int limitY = viewLimit(true);
		if (Machine.viewX < -limitX) {
			Machine.viewX = (short) -limitX;
		} else if (Machine.viewX > limitX) {
			Machine.viewX = (short) limitX;
		}
		if (Machine.viewY < -limitY) {
			Machine.viewY = (short) -limitY;
		} else if (Machine.viewY > limitY) {
			Machine.viewY = (short) limitY;
		}
	}

	public static void clearStats(Stats stats) {
		Statistics tracker = stats.tracker;
		for (int i = 0; i < 6; i++) {
			tracker.correct[i] = 0;
			tracker.asked[i] = 0;
		}
		tracker.timeouts = 0;
	}

	/**
	 * What a destination costs a player (the lowest is offered first): a target square 0, a
	 * roll-again square 1, a category square 2, any other 3.
	 */
	public static int computeCost(short cell, BoardData board) {
		int type = getSquareType(cell, board);
		if (type == 8) {
			return 0;
		}
		if (type == 2) {
			return 1;
		}
		if (type == 0) {
			return 2;
		}
		return 3;
	}

	public static int computeRotatedOffset(int h, int len, int dx, int dy) {
		throw new IllegalStateException("unwritten");
	}

	public static void confirm(int code, BoardUtil board) {
		// The confirm screen: its yes clears the screens and then starts the game (code - 1 is the
		// form that does that: -2, -11, -5); its no goes back.
		ConfirmFrame frame = (ConfirmFrame) createFrameExt(-7, board);
		frame.yes = code - 1;
		openFrame(frame, board);
	}

	public static short contentHeight(Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void copyPosition(Badge badge, Widget template) {
		throw new IllegalStateException("unwritten");
	}

	public static int countOf(BoardData board) {
		return Machine.wordAt(0, board);
	}

	public static void deactivate(Profile profile) {
		throw new IllegalStateException("unwritten");
	}

	public static void decode(Pipeline pipeline, Behavior behavior) {
		throw new IllegalStateException("unwritten");
	}

	public static void decode(Pipeline pipeline, FontFace header) {
		throw new IllegalStateException("unwritten");
	}

	public static int defaultSkin() {
		// The level game's pack.
		return 196632;
	}

	// The board lets go of the packs loaded for the game: the cache forgets them, so that what only
	// the game used can be collected; the screens that follow load their own again.
	public static void dispose(BoardUtil board) {
		CacheEntry[] cache = Machine.cache;
		if (cache != null) {
			for (int i = 0; i < cache.length; i++) {
				cache[i] = null;
			}
		}
	}

	public static void enable(boolean enabled, Dialog dialog) {
		// Disabled, the box has done its work: it is closed.
		dialog.open = enabled;
		dialog.closed = !enabled;
		Machine.invalidate(dialog);
	}

	public static void ensureTable(Table table) {
		// The index is read once. Pack i runs from blocks[i] to blocks[i + 1], so the last offset
		// in the index is where the data ends.
		if (table.buffer == null) {
			IndexedFile file = table.file;
			loadIndex(file);
			closeStream(file.buffer);
			table.blocks = file.offsets;
			table.buffer = new Buffer(table.name, table.blockSize);
			table.buffer.length = table.blocks[table.blocks.length - 2];
		}
	}

	/**
	 * The question box shows the question's text and its answers, laid out in the box over
	 * the board, the first answer picked.
	 */
	public static void fill(Question question, Dialog dialog) {
		Screen screen = Machine.context.screen;
		int left = 8;
		int width = screen.width - 16;
		int top = 44;
		Field questionField = dialog.question;
		questionField.text = question.labels[3];
		questionField.length = lengthOfZeroTerminated(questionField.text.chars);
		int y = placeField(left + 10, top + 10, width - 20, questionField) + 10;
		for (int i = 0; i < 3; i++) {
			Field answer = dialog.slots[i].content;
			answer.text = question.labels[i];
			answer.length = lengthOfZeroTerminated(answer.text.chars);
			if (i < question.size) {
				y = placeField(left + 30, y + 6, width - 40, answer) + 6;
			}
			setActive(i < question.size, answer);
		}
		dialog.x = (short) left;
		dialog.y = (short) top;
		dialog.width = (short) width;
		dialog.height = (short) (y + 6 - top);
		dialog.revealed = false;
		question.selected = 0;
		selectTab(0, question, Machine.currentEntry());
		setActive(true, (Surface) dialog);
	}

	public static void fillRows(GameState state) {
		// The same row plays on: the players' panel shows every row as it stands.
		Motion panel = Machine.getNode(activeScene()).layout;
		for (int i = 0; i < state.rowCount; i++) {
			Machine.updateRow(state.rows[i], i, panel);
		}
	}

	public static CacheEntry findCached(int key) {
		// A slot remembers the last key loaded into it; another key with the same low bits is not
		// cached.
		CacheEntry entry = Machine.cache[shiftMask(key, 8191, 0)];
		if (entry != null && entry.key == key) {
			return entry;
		}
		return null;
	}

	public static Label findLabel(Surface surface, int id) {
		return (Label) findShape(surface, id);
	}

	public static Resource findResource(int id) {
		CacheEntry entry = findCached(id);
		if (entry == null) {
			return null;
		}
		return entry.resource;
	}

	/**
	 * Finds the shape with the given id in a surface's tree, depth first; null if none.
	 */
	public static Shape findShape(Surface surface, int id) {
		if (surface instanceof Shape) {
			Shape shape = (Shape) surface;
			if (shape.id == id) {
				return shape;
			}
			for (Surface child = shape.first; child != null; child = child.next) {
				Shape found = findShape(child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// A flushed record is written into its store; the record then starts empty again.
	public static void finishRecord(boolean flush, Record record) {
		if (flush) {
			record.id = Machine.putRecord(record.name, record.id, record.data, record.length);
		}
		record.position = 0;
		record.length = 0;
		record.limit = 0;
	}

	public static void finishRow(Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static void flushBuffers() {
		throw new IllegalStateException("unwritten");
	}

	public static void focus(Widget widget, View view) {
		throw new IllegalStateException("unwritten");
	}

	public static int getCharClass(short ch, FontMetrics metrics) {
		throw new IllegalStateException("unwritten");
	}

	public static Container getContainer(Resource resource, int index) {
		return (Container) getSlotValue(index, resource);
	}

	public static PlayerHeader getPlayerHeader(Node node) {
		return node.playerHeader;
	}

	public static int heightInPixels(int height, BoardView board) {
		// height is in 16.16 pixels.
		return height >> 16;
	}

	public static int getIndex(short code, Table table) {
		if (table.codes == null) {
			return 65535;
		}
		int low = 0;
		int high = (table.codes.length >> 3) - 1;
		int key = code & 0xffff;
		while (low <= high) {
			int mid = low + high >> 1;
			int value = table.codes[(mid << 3) + 7] & 0xffff;
			if (key == value) {
				return mid;
			}
			if (key < value) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		return 65535;
	}

	public static Item getItem(int index, ItemList list) {
		throw new IllegalStateException("unwritten");
	}

	public static Label getLabel(Pipeline p, int index) {
		return (Label) getSlotValue(index, p);
	}

	public static Text getMoveLog(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static Sprite getSprite(Resource resource, int index) {
		return (Sprite) getSlotValue(index, resource);
	}

	public static int getTileType2(int slot) {
		throw new IllegalStateException("unwritten");
	}

	public static QuestionDeck[] getDecks() {
		if (decks == null) {
			decks = new QuestionDeck[6];
			Machine.cycleLengths = new int[6];
			for (int i = 0; i < 6; i++) {
				QuestionDeck deck = new QuestionDeck();
				deck.category = i;
				decks[i] = deck;
				Machine.cycleLengths[i] = CYCLES;
				load(0, deck);
			}
		}
		return decks;
	}

	/**
	 * The level game's question stops: its time ran out (running false: no answer, a wrong one, and
	 * the question is locked, so keys no longer pick) and its ticking ends (its music ends with
	 * the step, applyStepExit).
	 */
	public static void halt(boolean running, Machine machine) {
		GameState state = Machine.gameState;
		state.question.locked = true;
		if (!running) {
			Machine.setOutcome(false, state);
		}
		Machine.clearSlot(11);
	}

	public static boolean handleKeyDefault(int key, BoardUtil_I handler) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hasInventory(Profile profile) {
		return profile.items != null && profile.inventory != null;
	}

	public static int iconFor(short cell, BoardData board) {
		// The square's category; 6 for none.
		int category = Machine.getCategory(cell, board);
		if (category == 7) {
			category = board.primary;
		} else if (category == 8) {
			category = board.secondary;
		}
		return category > 6 ? 6 : category;
	}

	public static void invalidate(boolean flag, BoardView board) {
		// The board is drawn again, the destinations a move offers shown only with flag.
		for (int i = 0; i < board.count; i++) {
			setActive(flag, board.segments[i]);
		}
		Machine.invalidate(board);
	}

	public static void invalidate(boolean flag, Dialog dialog) {
		// The question box is drawn again, its loading note (window) shown only with flag.
		setActive(flag, dialog.window);
		Machine.invalidate(dialog);
	}

	public static void invalidate(boolean flag, GameState state) {
		// The board, with the rows' tokens and panel, is drawn again (the screen is drawn whole,
		// so flag asks for nothing more).
		Machine.invalidate((Surface) resolveSlot(1, Machine.getNode(activeScene()).context));
	}

	public static boolean isAvailable(short cell, GameState state) {
		// The centre: any category may be asked there.
		return cell == Machine.getHomeSquare(state.board);
	}

	public static boolean isOpen(Dialog dialog) {
		return dialog.open;
	}

	/**
	 * Whether any effect is still running towards its end.
	 */
	public static boolean isPlaying() {
		AudioManager audio = audio();
		for (int id = 0; id < audio.channels.length; id++) {
			if (isPlaying(id, null)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPlaying(int id, EffectOwner effectOwner) {
		return Machine.isActive(id) && !Machine.hasEnded(audio().channels[id].voice);
	}

	public static boolean isIndicatorShown(Entry entry) {
		// The status entry was already up, its indicator shown, before the computer's answer.
		return entry.indicator != null && entry.indicator.visible;
	}

	// The question takes the deck's next question: its four texts (the right answer first), then
	// the answers shuffled, rightAnswer following the right one.
	public static void deal(QuestionDeck[] decks, int category, Question question) {
		if (question.pending)
		{
			QuestionDeck deck = decks[category];

			byte[] data = (byte[]) BoardUtil.read(0, deck.source.data);

			deck.cursor = deck.offset;

			question.cycle = deck.cycle;

			question.offset = deck.offset;

			Text text = new Text(0);

			for (int i = 0; i < 4; i++)
			{
				deck.cursor = BoardUtil.parseChars(data, deck.cursor, text, deck);

				BoardUtil.copyInto(text, question.labels[i]);
			}

			question.category = deck.category;

			question.rightAnswer = 0;

			for (byte b = 0; b < 3; b++)
			{
				question.order[b] = b;
			}

			question.selected = 0;

			question.pending = false;

			question.active = false;

			int cursor = deck.cursor;

			deck.offset = cursor;

			// all read: go on with the next cycle of this category
			if (cursor >= BoardUtil.length(deck))
			{
				Machine.markUnloaded(false, deck);

				int cycle = deck.cycle + 1;

				deck.cycle = cycle;

				int wrapped = cycle % Machine.cycleLengths[deck.category];

				deck.cycle = wrapped;

				BoardUtil.load(wrapped, deck);
			}

			Text[] texts = question.labels;

			byte[] order = question.order;

			int size = question.size;

			int rightAnswer = question.rightAnswer;

			// shuffle the answers and keep track of where the right one went
			for (byte b = 0; b < size; b++)
			{
				short swap = BoardUtil.randomShort((short) b, (short) (size - 1));

				if (swap != b)
				{
					Text swapped = texts[b];

					texts[b] = texts[swap];

					texts[swap] = swapped;

					byte slot = order[b];

					order[b] = order[swap];

					order[swap] = slot;

					// Only one of these branches can apply per swap because
					// swap differs from b here; if neither end is the right
					// slot, choice stays put.
					if (b == rightAnswer)
					{
						rightAnswer = swap;
					}
					else if (swap == rightAnswer)
					{
						rightAnswer = b;
					}
				}
			}

			question.rightAnswer = rightAnswer;

			question.ready = true;
		}
	}

	public static void deleteSave(int index) {
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore("save" + index);
		} catch (javax.microedition.rms.RecordStoreException e) {
		}
	}

	public static void applyLength(int length, short[] data) {
		throw new IllegalStateException("unwritten");
	}

	public static void applyMove(Row player, short cell, GameState game, Turn turn) {
		throw new IllegalStateException("unwritten");
	}

	public static void applyPalette(int frame, Tile tile) {
		throw new IllegalStateException("unwritten");
	}

	public static void applyPattern(Row row, Object pattern) {
		// The row's pie shows its wedges.
		Machine.invalidate((Surface) pattern);
	}

	public static void clear(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] = 0;
		}
	}

	public static void clearItems(Text items) {
		throw new IllegalStateException("unwritten");
	}

	public static Object getChild(int index, Text text) {
		// The children of a plain text are its lines; a text with no line break is its own line 0.
		short[] chars = text.chars;
		int start = 0;
		for (int line = 0; line < index; line++) {
			while (chars[start] != 0 && chars[start] != '\n') {
				start++;
			}
			if (chars[start] == 0) {
				return null;
			}
			start++;
		}
		int end = start;
		while (chars[end] != 0 && chars[end] != '\n') {
			end++;
		}
		short[] line = new short[end - start + 1];
		System.arraycopy(chars, start, line, 0, end - start);
		line[end - start] = 0;
		return new Text(line, 0);
	}

	public static Surface getPrevious(QuestionDeck deck) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isActive(Profile profile) {
		throw new IllegalStateException("unwritten");
	}

	public static Store currentSession() {
		return Machine.session;
	}

	public static boolean isClassicGame(GameState state) {
		// The classic game (kind 1) plays the graph of ExecFrame(1).
		return state.kind == 1;
	}

	public static Widget itemAt(int index, Layout layout) {
		throw new IllegalStateException("unwritten");
	}

	public static Panel itemAt(int index, ListView list) {
		return (Panel) list.items[index];
	}

	public static void layoutLabel(Label label) {
		// A label is laid out as it is painted (one line in its box); a new text only needs it
		// drawn again.
		Machine.invalidate(label);
	}

	public static int length(QuestionDeck deck) {
		return ((byte[]) read(0, deck.source.data)).length;
	}

	public static int levelOf(Modifier modifier) {
		return modifier.level;
	}

	/**
	 * Loads cycle `cycle` of the deck: its pack's value 0 is the cycle's questions, kept as the
	 * source's data (read(0, data)); they are read from the start.
	 */
	public static void load(int cycle, QuestionDeck deck) {
		deck.cycle = cycle;
		deck.offset = 0;
		deck.cursor = 0;
		Resource source = (Resource) Machine.getPipeline((FIRST_DECK_PACK + CYCLES * deck.category + cycle) * 8193);
		source.data = (byte[]) getSlotValue(0, source);
		deck.source = source;
	}

	public static void loadNow(Resource resource) {
		// A pack is entry <id> of its source's table; the packs it links to are among its
		// dependencies, which were loaded first.
		resource.table = resource.source.table;
		resource.index = resource.id;
		resource.links = new Pipeline[resource.childCount];
		resource.linkCount = 0;
		advanceState(resource);
	}

	public static void setQuestionCategory(int category, GameState state) {
		// The category the computer picked on a square that lets its player choose one (step 23) is
		// that of its question.
		state.question.category = category;
		state.rows[state.current].categorySquare = Machine.squareOf(category, state.board);
	}

	public static boolean matchesCategory(Text product, Category category) {
		// The product is one that the category's own list (line 0 of its source, names separated
		// by commas) names.
		Pair names = new Pair((Text) getChild(0, category.source.text), Machine.toText(","));
		Text[] listed = createIndexes(names, Machine.countTokens(names), category);
		if (listed != null) {
			for (int i = 0; i < listed.length; i++) {
				if (textEquals(listed[i], product)) {
					return true;
				}
			}
		}
		return false;
	}

	public static short measureHeight(Mask table) {
		throw new IllegalStateException("unwritten");
	}

	public static void moveGroup(short x, short y, Group group) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * After the answer (step 10, or the machine's, 14). The classic game: a right answer on a
	 * target square whose wedge the row has not won wins it (20), else the turn ends (11). The
	 * level game: a right answer moves the row on by the value shown with the question (19, then
	 * the move), but not from the target square, where it wins the level next turn; a wrong one
	 * ends the turn.
	 */
	public static int nextStep(ExecFrame frame) {
		GameState state = Machine.gameState;
		Row row = state.rows[state.current];
		boolean right = state.mode == 1;
		if (frame.mode == 3) {
			if (right && getSquareType(row.square, state.board) != 8) {
				return 19;
			}
			return 11;
		}
		if (right && getSquareType(row.square, state.board) == 8 && !row.wedges[Machine.questionCategory(state)]) {
			return 20;
		}
		return 11;
	}

	public static RoundOptions options() {
		return Machine.gameState.options;
	}

	/**
	 * Percentage of right answers in a row's game record; no answer gives 0.
	 */
	public static short percentRight(Counter counter) {
		short rate = 0;
		if (counter.total != 0) {
			rate = (short) (counter.values[0] * 100 / counter.total);
		}
		return rate;
	}

	/**
	 * Sets the cue's player where the cue stands: its offset moved on by the time since it was
	 * started (a looping sound wraps at its length).
	 */
	public static void prepare(SoundCue cue) {
		SoundClip clip = cue.sound.clip;
		int at = Machine.position(cue);
		if (cue.sound.looping && clip.length > 0) {
			at %= clip.length;
		}
		try {
			clip.player.setMediaTime(at * 1000L);
		} catch (Exception e) {}
	}

	/**
	 * Sets effect id, not running, at its first moment, for its owner.
	 */
	public static void prepare(int id, EffectOwner effectOwner) {
		SoundCue cue = audio().channels[id].voice;
		Machine.attach(effectOwner, cue);
		cue.offset = 0;
		cue.speed = 0;
	}

	public static void prepareOverlay(Scene scene) {
		throw new IllegalStateException("unwritten");
	}

	public static Row primaryRow() {
		return Machine.gameState.rows[0];
	}

	public static Profile profile() {
		return Machine.app.profile;
	}

	public static void readBlock(Pipeline pipeline) {
		// A block names, by its key, a pack whose values this one refers to.
		pipeline.links[pipeline.linkCount++] = findCached(Machine.readInt(pipeline)).resource;
	}

	/**
	 * Reads a value of a kind of its own (readValue's type 23): a byte says which, shorts follow as
	 * it needs. The art is missing, so the pictures are blank: 0 a shape, 1 a path, 2 a layer, 3 a
	 * behavior (an animation of none). 4 a tile (the board's scroll arrows), its frame a short.
	 */
	public static Object readCustom(Pipeline pipeline) {
		byte kind = Machine.readByte(pipeline);
		switch (kind) {
			case 1:
				return new Path();
			case 2:
				return new Layer();
			case 3:
				return new Behavior();
			case 4: {
				Tile tile = new Tile();
				tile.frame = readShort(pipeline);
				return tile;
			}
			default:
				return new Shape();
		}
	}

	// readGameState reads whose turn it is as turn and the rounds played as round.
	public static void readState(SaveData save, GameState state) {
		readGameState(save, state);
		if (save.valid) {
			state.current = state.turn;
			state.cycle = state.round;
		}
	}

	/**
	 * Makes the sound's player, at its channel's volume; a looping sound's player loops.
	 */
	public static boolean realize(Sound sound) {
		if (!createPlayer(sound.clip)) {
			return false;
		}
		AudioManager audio = audio();
		for (int id = 0; id < audio.channels.length; id++) {
			if (audio.channels[id].clip == sound.clip) {
				applyVolume(audio.channels[id]);
			}
		}
		if (sound.looping) {
			setLooping(true, sound);
		}
		return true;
	}

	public static void refresh() {
		// The screen is drawn again.
		Machine.dirty = true;
	}

	public static void refresh(MessageBox messageBox) {
		Machine.invalidate(messageBox.box);
	}

	public static void refreshBoard(boolean flag, BoardView board) {
		Machine.invalidate(board);
	}

	public static void relayout(Layout layout) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * The sound leaves the cache: its player gives back what prefetching took (a playing one
	 * stops) and is realized again.
	 */
	public static void release(Sound sound) {
		Machine.lock();
		if (sound.clip.player != null) {
			sound.clip.player.deallocate();
		}
		decrementThreadCounter();
	}

	/**
	 * Sets a game up again for its next level: every row on its start square with no wedge and an
	 * empty record, the first row to play, nothing won or finished.
	 */
	public static void resetState(GameState state) {
		for (int i = 0; i < state.rowCount; i++) {
			Row row = state.rows[i];
			row.square = row.base;
			row.shown = row.base;
			row.previous = row.base;
			for (int c = 0; c < 6; c++) {
				row.wedges[c] = false;
			}
			row.remaining = state.total;
			Counter record = row.records;
			record.total = 0;
			for (int v = 0; v < 4; v++) {
				record.values[v] = 0;
			}
		}
		state.current = 0;
		state.cycle = 0;
		state.mode = 0;
		state.completed = false;
		state.finished = false;
		state.stage = state.level;
	}

	public static Object resolveSlot(int index, Context context) {
		return context.items[index];
	}

	public static void run(Action action) {
		// The board's landing action starts (its state 1), with effect 19: in the level game, after
		// a move onto a square that acts.
		action.state = 1;
		Machine.invalidate(action);
	}

	public static void setAttached(boolean attached, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void setChar(int index, short ch, Text text) {
		// The text stays ended by a 0 after it.
		if (text.chars == null) {
			text.chars = new short[16];
		}
		ensureCapacity(index + 1, text);
		text.chars[index] = ch;
		text.chars[index + 1] = 0;
	}

	public static void setControlEnabled(boolean enabled, Control control) {
		throw new IllegalStateException("unwritten");
	}

	public static void setFastForward(boolean on, ExecFrame frame) {
		// While the steps are run ahead, they are not run ahead again.
		frame.locked = on;
	}

	public static void setResultsEnabled(boolean enabled, ResultsPanel results) {
		results.enabled = enabled;
	}

	public static void setIconIndex(int icon, IconBox box) {
		box.style = (byte) icon;
		Machine.invalidate(box);
	}

	public static void setLayerVisible(boolean visible, Layer layer) {
		throw new IllegalStateException("unwritten");
	}

	public static void setIndicatorValue(int value, Trigger trigger) {
		Indicator indicator = trigger.indicator;
		indicator.value = value;
		Machine.invalidate(indicator);
	}

	public static void setPanelVisible(boolean visible, DicePanel dicePanel) {
		// The dice's panel (paintPlayers draws the dice while it shows).
		setActive(visible, (Surface) dicePanel.frame);
	}

	public static void showComputerAnswer(Entry entry, Path path) {
		// The entry shows face `path` (the computer's answer: altPath right, mainPath wrong) in
		// place of the other: the question box shows the computer's question, the right answer
		// marked and, when it answers wrong, the answer after it.
		Path other = path == entry.altPath ? entry.mainPath : entry.altPath;
		if (other != null) {
			setActive(false, other);
		}
		setParent(entry, path);
		setActive(true, path);
		GameState state = Machine.gameState;
		Question question = state.question;
		deal(getDecks(), Machine.questionCategory(state), question);
		Dialog dialog = Machine.dialog();
		fill(question, dialog);
		question.selected = path == entry.altPath ? question.rightAnswer : (question.rightAnswer + 1) % question.size;
		dialog.setRevealed(true);
		setActive(true, (Surface) dialog);
	}

	public static void setSelection(int selection, boolean takeFocus, boolean animate, boolean force, ListView list) {
		throw new IllegalStateException("unwritten");
	}

	public static void setShapeEnabled(boolean enabled, Shape shape) {
		setActive(enabled, (Surface) shape);
	}

	public static void setStage(int stage, Ticker ticker) {
		ticker.state = (byte) stage;
	}

	public static void showBanner(boolean shown, Banner banner) {
		setActive(shown, banner.field);
	}

	// -75 closes the app (the yes of -38 and -21, and of -13 through -14 once the game's board is
	// let go): the screens are taken down, each through its onDestroy, and the MIDlet ends as the
	// title's exit ends it. The overlay's panel would be its last screen; nothing gives it one.
	public static void closeApp(Panel panel) {
		Machine.clearFrames(Machine.app.board.frameStack);
		exit(Machine.app);
	}

	public static int signOf(Gauge gauge) {
		throw new IllegalStateException("unwritten");
	}

	public static void skipCount(SaveData data) {
		Machine.readValue(data);
	}

	/**
	 * Enters an answer step (1, or the timed 15): the first answer is picked, none given yet.
	 */
	public static int enterAnswerStep(Machine machine) {
		int result = Machine.advanceEntry(machine);
		GameState state = Machine.gameState;
		Question question = state.question;
		state.mode = 0;
		question.locked = false;
		question.selected = 0;
		// the timed question's clock starts
		Machine.ticker().elapsed = state.time;
		selectTab(0, question, Machine.currentEntry());
		return result;
	}

	// Every effect the board started ends, and its sound with it.
	public static void stopAll(BoardUtil board) {
		AudioManager audio = audio();
		for (int id = 0; id < audio.channels.length; id++) {
			Machine.clearSlot(id);
		}
	}

	public static void syncCursor(Cursor cursor) {
		// The board outlines the square the cursor marks, and is drawn again where the view now is.
		BoardView board = (BoardView) resolveSlot(1, Machine.getNode(activeScene()).context);
		board.square = cursor.square;
		Machine.invalidate(board);
	}

	public static int topOf(Path path) {
		return path.y;
	}

	public static void writeState(short x, short y, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void setValue(int value, Tile tile) {
		// A tile shows frame `value`.
		tile.frame = value;
		Machine.invalidate(tile);
	}

	public static Tile tile(Pipeline pipeline, int index) {
		return (Tile) getSlotValue(index, pipeline);
	}

	public static int wedgeCount(GameState state, Row row) {
		int count = 0;
		for (int i = 0; i < 6; i++) {
			if (row.wedges[i]) {
				count++;
			}
		}
		return count;
	}

	// The screens under the top one (the -51 message) give way to the title menu, so that the back
	// that follows (-76) leaves the message for the title; the game screen goes through its onDestroy.
	public static void putTitleUnderTop(BoardUtil board) {
		FrameStack stack = board.frameStack;
		Frame top = getFrame(stack);
		Machine.unlink(top, stack);
		stack.current = (Frame) stack.last;
		Machine.clearFrames(stack);
		Machine.pushFrame(createFrameExt(-32, board), stack);
		Machine.pushFrame(top, stack);
	}

	public static void refresh(Layer layer) {
		throw new IllegalStateException("unwritten");
	}

	public static void release(CacheEntry entry) {
		throw new IllegalStateException("unwritten");
	}

	// On a pause the shown screen's choice goes back to the given entry.
	public static void setSelection(int selection, AppDisplay display) {
		Frame frame = display.frame;
		if (frame != null && frame.itemCount > selection) {
			frame.selected = selection;
			Machine.invalidate(frame);
		}
	}

	// A row back on its start square at the start of a game, as Row(int, int, int, int) made it.
	public static void placeAtStart(int start, int index, int token, Row row) {
		row.token = token;
		row.base = (short) start;
		row.square = (short) start;
		row.shown = (short) start;
		row.previous = (short) start;
		row.delta = 0;
		row.order = index;
		row.position = index;
	}

	public static void setFrame(int frame, Surface surface) {
		// The surface's art shows that frame.
		surface.style = (byte) frame;
		Machine.invalidate(surface);
	}

	public static void setCategory(int category, Counter counter) {
		// The box takes the colour of the category (player) it tells of, and its text keeps free
		// on its right only the inset and the width the category's icon really has.
		counter.fillColor = (CATEGORY_COLORS[category] >> 1) & 0x7f7f7f;
		counter.insets[1] = (short) (10 + Machine.surfaceAt(Machine.getPipeline(163860), 109 + category).width);
		Machine.invalidate(counter);
	}

	public static Resource loadResource(Pipeline pipeline, int index) {
		// The art entry index names (a pack's key); none when it is missing.
		Object key = getSlotValue(index, pipeline);
		if (key == null) {
			return null;
		}
		return Machine.loadResource(((Integer) key).intValue());
	}

	public static int locateSquare(short square, BoardData board) {
		// Where the middle of the view (120, 152 in place, as centerOnPlayer takes it) stands when
		// the view is on the square, x << 16 | y: on the square, as far as the view may scroll from
		// the board's place (scrollAxis).
		BoardView view = (BoardView) resolveSlot(1, Machine.getNode(activeScene()).context);
		int point = view.project(square, square, 0, 0);
		int x = scrollAxis((short) 0, (short) 0, (short) (point >> 16), (short) 120, Machine.scrollLimitX, null) >> 16;
		int y = scrollAxis((short) 0, (short) 0, (short) point, (short) 152, Machine.scrollLimitY, null) >> 16;
		return packShorts((short) (x + 120), (short) (y + 152));
	}

	/**
	 * Block `index` of data: data holds blocks of an int length (high byte first) and that many
	 * bytes.
	 */
	public static Object read(int index, byte[] data) {
		int position = 0;
		while (true) {
			int length = (data[position] & 0xff) << 24 | (data[position + 1] & 0xff) << 16
					| (data[position + 2] & 0xff) << 8 | data[position + 3] & 0xff;
			position += 4;
			if (index == 0) {
				byte[] block = new byte[length];
				System.arraycopy(data, position, block, 0, length);
				return block;
			}
			position += length;
			index--;
		}
	}

	public static void recenter(Shape shape) {
		// The view goes to the square of the shape's marker (its first part).
		Marker marker = (Marker) getNth(0, shape);
		int middle = locateSquare(marker.square, marker.board);
		updateScroll((short) (middle >> 16), (short) middle, (short) 120, (short) 152, null);
		Machine.invalidate(marker);
	}

	/**
	 * Leaving a finished game drops the slot's save, so it is not offered again.
	 */
	public static void resetSlot(Row row) {
		deleteSave(Machine.saveIndex(row));
	}

	public static void resizeContent(short width, short height, Counter counter) {
		// The box is centred across the screen, near its bottom.
		Screen screen = Machine.context.screen;
		Machine.invalidate(counter);
		counter.width = width;
		counter.height = height;
		counter.x = (short) ((screen.width - width) / 2);
		counter.y = (short) (screen.height - height - 24);
		Machine.invalidate(counter);
	}

	public static Surface rowMarker(Row row) {
		BoardView board = (BoardView) resolveSlot(1, Machine.getNode(activeScene()).context);
		return board.markers[Machine.indexOf(row)];
	}

	public static int scrollAxis(short position, short velocity, short target, short range, short limit, ScrollArea area) {
		// The scroll that puts target range from the view's edge, no farther than limit either way
		// from the board's place; scroll << 16, and the way it went from position in the low bits.
		int scroll = target - range;
		if (scroll > limit) {
			scroll = limit;
		} else if (scroll < -limit) {
			scroll = -limit;
		}
		return scroll << 16 | (scroll - position) & 0xffff;
	}

	public static void setFont(FontFace font, Label label) {
		throw new IllegalStateException("unwritten");
	}

	public static void setPadding(short x, short y, Container container) {
		throw new IllegalStateException("unwritten");
	}

	public static void setSlotIndex(FrameStack widget, int slot) {
		widget.slot = slot;
	}

	public static void setState(int state, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void setStyle(byte style, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void start(int level, ExecFrame frame) {
		// A game starts at its level's stage, with the first step of the graph.
		GameState state = Machine.gameState;
		state.stage = level;
		// The first question is that of the square the rows start on.
		Machine.commit(state);
		if (!state.question.loaded) {
			executeBlock(0, frame);
			return;
		}
		// A game just read from its save (readGameState read its question block) skips the round
		// start and the tokens' drop onto square 0 (steps 0 and 1): each token stands on its saved
		// square and height, the players' panel shows, and the turn of the saved player begins.
		state.question.loaded = false;
		Node node = Machine.getNode(activeScene());
		BoardView host = (BoardView) resolveSlot(1, node.context);
		for (int i = 0; i < state.rowCount; i++) {
			Row row = state.rows[i];
			Machine.placeRow(row.square, row.facing, row.position, row);
			clampAndApply(row, i, 1000, 5, 1000, host);
			row.shown = row.square;
			row.previous = row.base;
			row.delta = 0;
		}
		outlineSquare(getActiveContestant().square, true, state, host);
		Layout layout = node.layout;
		layout.setEnabled(true);
		setActive(true, layout);
		executeBlock(2, frame);
	}

	public static void updateTabs(Tab[] tabs, int page) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeValue(int value, SaveData data) {
		writeShort((short) value, data);
	}

	public static void highlightCategory(int category, boolean on, PlayerHeader playerHeader) {
		// The header lights the category played for (values[1]: the category + 1, 0 none).
		playerHeader.values[1] = (short) (on ? category + 1 : 0);
		Machine.invalidate(playerHeader);
	}

	public static void show(Surface surface, View view) {
		// The game screen shows on the view again.
		if (!view.layer.nodes.contains(surface)) {
			view.layer.add(surface);
		}
		setActive(true, surface);
	}

	// The app's board goes back to the mode it was made in (initApp: BoardUtil(0, 0)), and the
	// screen, cleared in the palette's colour, is drawn again.
	public static void reset(int mode, Palette palette) {
		Machine.app.board.mode = (byte) mode;
		Machine.invalidate(Machine.context.screen);
	}

	public static void startApp(trivialpursuit app) {
		initApp(app);
		MainCanvas canvas = new MainCanvas(app);
		canvas.target = new PaintTarget();
		Machine.loop = canvas;
		Screen screen = app.display.screen;
		screen.width = (short) canvas.getWidth();
		screen.height = (short) canvas.getHeight();
		Display.getDisplay(app).setCurrent(canvas);
		handleCommand(-86, app.board);
		canvas.time = (int) System.currentTimeMillis();
		canvas.running = true;
		canvas.thread = new Thread(canvas);
		canvas.thread.start();
	}

	public static void runFrame(MainCanvas canvas) {
		int now = (int) System.currentTimeMillis();
		tickApp(now, now - canvas.time, canvas.app);
		canvas.time = now;
		canvas.repaint();
		canvas.serviceRepaints();
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
		}
	}

	public static void paintFrame(Graphics g, MainCanvas canvas) {
		PaintTarget target = canvas.target;
		target.graphics = g;
		Screen screen = canvas.app.display.screen;
		g.setClip(0, 0, screen.width, screen.height);
		Frame top = getFrame(canvas.app.board.frameStack);
		if (top != null && top == canvas.app.display.frame && top.state == 6 && top.visible) {
			top.paint(target);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, screen.width, screen.height);
		}
		Machine.dirty = false;
	}

	/**
	 * Counts an answer in the row's game record (total questions; values: 0 right, 1 wrong,
	 * 2 current run of right answers, 3 longest run) and, for a player's row, in the statistics.
	 */
	public static void countAnswer(boolean correct, GameState state) {
		Row row = state.rows[state.current];
		Counter record = row.records;
		int[] values = record.values;
		record.total++;
		if (correct) {
			values[0]++;
			values[2]++;
			if (values[2] > values[3]) {
				values[3] = values[2];
			}
		} else {
			values[1]++;
			values[2] = 0;
		}
		if (!isAutomated(row)) {
			recordAnswer(Machine.questionCategory(state), correct, true, Machine.app.profile.records);
		}
	}

	/**
	 * The scores screen's text, from its pack: a line per category (template 1, names 2..7) with
	 * its share of right answers, then all categories (8), the games played and won (9) and the
	 * levels cleared (10).
	 */
	public static Text statisticsText(Statistics stats, Frame frame) {
		Text newline = Machine.toText("\n");
		Text lines = new Text(new short[]{0}, 0);
		for (int i = 0; i < 6; i++) {
			int rate = 0;
			if (stats.asked[i] != 0) {
				rate = stats.correct[i] * 100 / stats.asked[i];
			}
			Text line = new Text(Machine.copyToken(slotText(1, frame)), 0);
			replacePlaceholder(line, 0, slotText(2 + i, frame));
			replacePlaceholder(line, 1, new Text(rate, 0));
			lines = Machine.concat(newline, Machine.concat(line, lines));
		}
		Text all = new Text(Machine.copyToken(slotText(8, frame)), 0);
		replacePlaceholder(all, 0, new Text(getSuccessRate(stats), 0));
		replacePlaceholder(all, 1, new Text(Machine.getAskedTotal(stats), 0));
		Text games = new Text(Machine.copyToken(slotText(9, frame)), 0);
		replacePlaceholder(games, 0, new Text(stats.totals[0], 0));
		replacePlaceholder(games, 1, new Text(stats.totals[1], 0));
		// totals[2] is the highest stage cleared, -1 for none.
		Text levels = new Text(Machine.copyToken(slotText(10, frame)), 0);
		replacePlaceholder(levels, 0, new Text(stats.totals[2] + 1, 0));
		lines = Machine.concat(all, lines);
		lines = Machine.concat(games, Machine.concat(newline, lines));
		return Machine.concat(levels, Machine.concat(newline, lines));
	}

	/**
	 * Clears the statistics the scores screen shows, and shows them again.
	 */
	public static void resetScores(ScoreFrame frame) {
		resetStats(frame.stats);
		Field body = frame.body;
		body.text = statisticsText(frame.stats.tracker, frame);
		body.length = lengthOfZeroTerminated(body.text.chars);
		body.offset = 0;
		frame.laidOut = false;
		Machine.invalidate(frame);
	}

	/**
	 * Creates the objects the commands and frames read: the display with its screen and view,
	 * the board with its frame stack, the game with its active row, the scene and the session.
	 */
	public static void initApp(trivialpursuit app) {
		Machine.app = app;
		Machine.threadDepth = new int[2];
		AppDisplay display = new AppDisplay();
		display.midlet = app;
		app.display = display;
		Machine.context = display;
		Screen screen = new Screen();
		screen.width = 240;
		screen.height = 320;
		screen.visible = true;
		display.screen = screen;
		View view = new View();
		view.layer = new GameLayer();
		display.view = view;
		screen.clock = view.layer;
		BoardUtil board = new BoardUtil(0, 0);
		board.display = display;
		board.frameStack = new FrameStack();
		app.board = board;
		Game game = new Game();
		game.config = new Config();
		game.config.prefix = new Text(new short[]{0}, 0);
		game.activeRow = new Row();
		// Help tips are on (canShowTip); each shows once for the slot (Row.tipsShown).
		game.activeRow.tipsEnabled = true;
		Machine.game = game;
		Store session = new Store();
		Machine.session = session;
		// The products that are this game (line 0 of the source, names separated by commas); the
		// store's MG_PRODUCTS says which are owned.
		game.options = new Category();
		game.options.source = new Label();
		game.options.source.text = Machine.toText("QUIZ");
		prepareCategories(2, game.options);
		Scene scene = new Scene();
		scene.board = board;
		scene.session = session;
		scene.row = game.activeRow;
		Machine.scene = scene;
		Machine.overlay = new Screen();
		Machine.settings = getSettings();
		app.profile = new Profile();
		app.profile.records = new Statistics();
		audio();
		setTimeScale(1);
	}

	/**
	 * One turn of the loop: queued input goes to the top frame, posted commands run, waiting
	 * resources load, and the top frame, once shown, is updated.
	 */
	public static void tickApp(int now, int delta, trivialpursuit app) {
		BoardUtil board = app.board;
		long[] queue = new long[8];
		int count;
		synchronized (app.events) {
			count = app.eventCount;
			System.arraycopy(app.events, 0, queue, 0, count);
			app.eventCount = 0;
		}
		for (int i = 0; i < count; ++i) {
			// type in the high word, value in the low word
			int type = (int) (queue[i] >> 32);
			int value = (int) queue[i];
			Frame top = getFrame(board.frameStack);
			if (type == 3) {
				app.paused = false;
				getSettings().muted = app.wasMuted;
			} else if (top != null && top == board.display.frame && top.state == 6) {
				if (type == 0) {
					if (!top.consumeKeyPress(value)) {
						top.onKeyDown(value);
					}
				} else if (type == 1) {
					if (!top.consumeKeyRelease(value)) {
						top.onKeyUp(value);
					}
				}
			}
		}
		runCommands(board);
		if (Machine.loop != null) {
			Machine.loadPending();
		}
		Frame top = getFrame(board.frameStack);
		if (top != null && top == board.display.frame && !app.paused) {
			GameLayer layer = Machine.context.view.layer;
			// The game's clock runs at its step (16.16): setTimeScale, or the scripted event 20.
			int step = delta * getStep(layer) >> 16;
			layer.advance(layer.time + step, step);
			top.update(now, delta);
		}
	}

	/**
	 * Hands each posted command, oldest first, to handleCommand.
	 */
	public static void runCommands(BoardUtil board) {
		FrameStack stack = board.frameStack;
		while (true) {
			int code;
			synchronized (stack) {
				if (stack.postedCount == 0) {
					return;
				}
				code = stack.posted[0];
				stack.postedCount--;
				System.arraycopy(stack.posted, 1, stack.posted, 0, stack.postedCount);
			}
			handleCommand(code, board);
		}
	}

	/**
	 * Paints a menu frame: its background, the bar under the selected entry, then its widgets.
	 */
	public static void paintFrame(PaintTarget g, Frame frame) {
		if (!frame.laidOut) {
			arrangeFrame(frame);
			frame.laidOut = true;
		}
		Graphics gr = g.graphics;
		gr.setColor(frame.background);
		gr.fillRect(0, 0, frame.width, frame.height);
		if (frame.itemCount > 0) {
			Field item = frame.items[frame.selected];
			showItem(frame.selected, frame);
			gr.setColor(0x3d7bd9);
			gr.fillRect(6, item.y - 3, frame.width - 12, item.height + 6);
		}
		if (frame.node != null) {
			paintChildren(g, frame.node);
		}
	}

	/**
	 * Places the title at the top, the text below it and the entries under the text (or centred
	 * in the room left), wrapping every text to the frame's width.
	 */
	public static void arrangeFrame(Frame frame) {
		int width = frame.width;
		int height = frame.height;
		int y = 10;
		if (frame.title != null) {
			y = placeField(10, y, width - 20, frame.title) + 10;
		}
		// Each entry is wrapped first, to know the room the entries take.
		int itemsHeight = 0;
		for (int i = 0; i < frame.itemCount; i++) {
			itemsHeight += placeField(10, 0, width - 20, frame.items[i]) + 8;
		}
		if (frame.body != null) {
			int bottom = height - 8 - itemsHeight;
			placeField(12, y, width - 24, frame.body);
			// The text shows in the room above the entries; the rest scrolls.
			frame.body.height = (short) (bottom - 6 - y);
			y = bottom;
		} else if (frame.itemCount == 0 && frame.title != null) {
			// a title alone stands in the middle
			frame.title.y = (short) ((height - frame.title.height) / 2);
		} else if (itemsHeight < height - y) {
			y += (height - y - itemsHeight) / 2;
		}
		frame.top = y;
		for (int i = 0; i < frame.itemCount; i++) {
			Field item = frame.items[i];
			item.y = (short) (y + 4);
			y += item.height + 8;
		}
	}

	/**
	 * Wraps a field to the given width at x, y and returns its bottom.
	 */
	public static int placeField(int x, int y, int width, Field field) {
		field.width = (short) width;
		wrapLines(field);
		field.x = (short) x;
		field.y = (short) y;
		field.width = (short) width;
		field.height = (short) (field.lineCount * Machine.getLineHeight(field));
		return y + field.height;
	}

	/**
	 * Moves the entries so that the selected one is on the screen when they do not all fit.
	 */
	public static void showItem(int index, Frame frame) {
		Field item = frame.items[index];
		int shift = 0;
		if (item.y + item.height + 6 > frame.height) {
			shift = frame.height - 6 - item.height - item.y;
		} else if (item.y < frame.top + 4) {
			shift = frame.top + 4 - item.y;
		}
		// Entries moved out of the list's room are hidden.
		for (int i = 0; i < frame.itemCount; i++) {
			Field entry = frame.items[i];
			entry.y += shift;
			entry.visible = entry.y >= frame.top && entry.y + entry.height <= frame.height;
		}
	}

	/**
	 * Scrolls the frame's text by one line up (-1) or down (1), within the text.
	 */
	public static void scrollBody(int direction, Frame frame) {
		Field body = frame.body;
		if (!frame.laidOut) {
			return;
		}
		int lineHeight = Machine.getLineHeight(body);
		int limit = body.lineCount * lineHeight - body.height;
		int offset = body.scroll + direction * lineHeight;
		if (offset > limit) {
			offset = limit;
		}
		if (offset < 0) {
			offset = 0;
		}
		body.scroll = offset;
	}

	public static void paintField(PaintTarget g, Field field) {
		if (field.text == null || field.lineRanges == null) {
			return;
		}
		Graphics gr = g.graphics;
		int clipX = gr.getClipX();
		int clipY = gr.getClipY();
		int clipWidth = gr.getClipWidth();
		int clipHeight = gr.getClipHeight();
		gr.clipRect(field.x, field.y, field.width, field.height);
		gr.setColor(field.color);
		int lineHeight = Machine.getLineHeight(field);
		for (int i = 0; i < field.lineCount; i++) {
			int range = field.lineRanges[i];
			int start = range & 0xffff;
			int end = range >> 16;
			int x = field.x;
			// renderMode 1 centres each line
			if (field.renderMode == 1) {
				x += (field.width - field.lineWidths[i]) / 2;
			}
			int y = field.y - field.scroll + i * lineHeight;
			if (y + lineHeight > field.y && y < field.y + field.height) {
				drawString(null, field.text, (short) x, (short) y, start, end - start + 1, field.font);
			}
		}
		gr.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static Text slotText(int slot, Frame frame) {
		return (Text) getSlotValue(slot, frame.pipeline);
	}

	/**
	 * Adds a text field to the frame's node; renderMode 1 centres its lines.
	 */
	public static Field addField(Text text, FontFace font, int color, int renderMode, Frame frame) {
		Field field = new Field();
		field.text = text;
		field.length = lengthOfZeroTerminated(text.chars);
		field.multiline = true;
		field.font = font;
		field.color = color;
		field.renderMode = renderMode;
		field.visible = true;
		setParent(frame.node, field);
		return field;
	}

	public static void setTitle(int slot, Frame frame) {
		frame.title = addField(slotText(slot, frame), newFont(1, 16), 0xffd040, 1, frame);
	}

	public static void setBody(int slot, Frame frame) {
		frame.body = addField(slotText(slot, frame), newFont(0, 0), 0xffffff, 0, frame);
	}

	public static void addItem(int slot, int command, Frame frame) {
		if (frame.items == null) {
			frame.items = new Field[12];
			frame.commands = new int[12];
		}
		frame.items[frame.itemCount] = addField(slotText(slot, frame), newFont(1, 0), 0xffffff, 1, frame);
		frame.commands[frame.itemCount] = command;
		frame.itemCount++;
	}

	/**
	 * Takes a frame down: onDestroy once it has begun loading, clearState once its state exists.
	 */
	public static void destroyFrame(Frame frame) {
		AppDisplay display = Machine.context;
		if (display != null && display.frame == frame) {
			display.frame = null;
		}
		if (frame.state >= 2) {
			frame.onDestroy();
		}
		if (frame.state >= 1) {
			frame.clearState();
		}
		frame.state = 0;
	}

	/**
	 * Turns a key code into the value queued for the frames: the arrow keys and fire become their
	 * game actions (fire as -5), every other key keeps its code.
	 */
	public static int toKey(int keyCode, MainCanvas canvas) {
		if (keyCode == -5 || keyCode == -6 || keyCode == -7 || keyCode == 35 || keyCode == 42 || (keyCode >= 48 && keyCode <= 57)) {
			return keyCode;
		}
		int action = 0;
		try {
			action = canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT) {
			return action;
		}
		if (action == Canvas.FIRE) {
			return -5;
		}
		return keyCode;
	}

	/**
	 * A font of device glyphs: one record of eight shorts per character 32 to 255 (the code at
	 * [7], no bitmap), drawn with the device font of the given style and size.
	 */
	public static FontFace newFont(int style, int size) {
		Table table = new Table();
		table.params = new byte[17];
		table.params[0] = 1;
		table.params[3] = (byte) style;
		table.params[4] = (byte) size;
		table.codes = new short[224 << 3];
		for (int i = 0; i < 224; i++) {
			table.codes[(i << 3) + 7] = (short) (32 + i);
		}
		FontFace header = new FontFace(1);
		header.metrics = table;
		return header;
	}

	public static javax.microedition.lcdui.Font deviceFont(Table table) {
		int size = table.params[4];
		if (size != 8 && size != 16) {
			size = 0;
		}
		return javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, table.params[3] & 7, size);
	}

	/**
	 * Seats players in the first seats of a game slot and the machine (level 1) in the next ones;

	 * the other seats are empty.
	 */
	public static void seatPlayers(int players, int machines, Row row) {
		for (int i = 0; i < 4; i++) {
			int type = 0;
			int level = 0;
			if (i < players) {
				type = 3;
			} else if (i < players + machines) {
				type = 2;
				level = 1;
			}
			row.values[i] = type != 0 ? 1 : 0;
			row.ids[i] = type | level << 2;
		}
	}

	// The players' colours, and the categories' (6 none).
	public static final int[] TOKEN_COLORS = {0xe03030, 0x3060e0, 0x30b040, 0xe0c020};

	public static final int[] CATEGORY_COLORS = {0x2a6fdb, 0xe05fa0, 0xf2d23c, 0x8b5a2b, 0x3fae49, 0xf08a24, 0xdddddd};

	/**
	 * Paints the board: each square in its category's colour (the start and roll-again squares
	 * white, the target squares larger, the square in view outlined in white), then the tokens
	 * that are placed.
	 * (the destinations a move offers, the chosen one filled; the tokens at their anchors,
	 * raised by their height in the stack; the players' panel with their wedges, and the dice.)
	 */
	public static void paintBoard(PaintTarget g, BoardView view) {
		Graphics gr = g.graphics;
		BoardData board = view.board;
		GameState state = Machine.gameState;
		if (gr == null || board == null) {
			return;
		}
		int count = Machine.wordAt(0, board);
		int scale = view.getScale();
		// the board view (step 20) scrolls the board by viewX, viewY
		int ox = g.originX - Machine.viewX;
		int oy = g.originY - Machine.viewY;
		for (short square = 0; square < count; square++) {
			int record = Machine.wordAt(16 + square * 2, board);
			int point = view.project(square, square, 0, 0);
			int x = ox + (short) (point >> 16);
			int y = oy + (short) point;
			int type = board.data[record + 4];
			int size = (type == 8 || type == 1 ? 13 : 9) * scale >> 16;
			gr.setColor(squareColor(square, type, board));
			gr.fillRect(x - size / 2, y - size / 2, size, size);
			gr.setColor(square == view.square ? 0xffffff : 0x202020);
			gr.drawRect(x - size / 2, y - size / 2, size - 1, size - 1);
		}
		for (int i = 0; i < view.count && i < view.segments.length; i++) {
			Segment mark = view.segments[i];
			if (mark.visible) {
				int x = ox + mark.destX;
				int y = oy + mark.destY;
				gr.setColor(i == state.choice ? 0xffffff : 0xffd040);
				if (i == state.choice) {
					gr.fillArc(x - 6, y - 6, 12, 12, 0, 360);
				}
				gr.drawArc(x - 8, y - 8, 16, 16, 0, 360);
			}
		}
		for (int i = 0; view.anchors != null && i < view.anchors.length; i++) {
			Segment token = view.anchors[i];
			if ((token.flags & 0x4000000) != 0) {
				int x = ox + token.destX;
				int y = oy + token.destY - 4 - 4 * state.rows[i].order;
				gr.setColor(TOKEN_COLORS[i % 4]);
				gr.fillArc(x - 5, y - 5, 10, 10, 0, 360);
				gr.setColor(i == state.current ? 0xffffff : 0);
				gr.drawArc(x - 5, y - 5, 10, 10, 0, 360);
			}
		}
		paintPlayers(g, view);
	}

	/**
	 * The players along the top of the board: each in its colour with its six wedges (those won
	 * in their category's colour), the one whose turn it is framed; the dice at the right.
	 */
	public static void paintPlayers(PaintTarget g, BoardView board) {
		Graphics gr = g.graphics;
		GameState state = Machine.gameState;
		for (int i = 0; i < state.rowCount; i++) {
			Row row = state.rows[i];
			int x = g.originX + 4 + i * 46;
			int y = g.originY + 4;
			gr.setColor(TOKEN_COLORS[i % 4]);
			gr.fillRect(x, y, 42, 24);
			for (int c = 0; c < 6; c++) {
				gr.setColor(row.wedges[c] ? CATEGORY_COLORS[c] : 0x303030);
				gr.fillRect(x + 3 + (c % 3) * 12, y + 3 + (c / 3) * 10, 10, 8);
			}
			if (i == state.current) {
				gr.setColor(0xffffff);
				gr.drawRect(x - 2, y - 2, 45, 27);
			}
		}
		int face = state.dice[0];
		if (Machine.getNode(activeScene()).dicePanel.frame.visible) {
			int x = g.originX + board.width - 32;
			int y = g.originY + 4;
			gr.setColor(0xffffff);
			gr.fillRoundRect(x, y, 26, 26, 6, 6);
			gr.setColor(0);
			gr.drawRoundRect(x, y, 25, 25, 6, 6);
			// the pips of the face: its bits say which of the seven places show one
			int[] pips = {0, 8, 65, 73, 85, 93, 119};
			int[] px = {6, 6, 6, 13, 20, 20, 20};
			int[] py = {6, 13, 20, 13, 6, 13, 20};
			for (int p = 0; p < 7; p++) {
				if ((pips[face] & (1 << p)) != 0) {
					gr.fillArc(x + px[p] - 2, y + py[p] - 2, 5, 5, 0, 360);
				}
			}
		}
	}

	public static int squareColor(short square, int type, BoardData board) {
		if (type == 2 || type == 1) {
			return 0xffffff;
		}
		if (type == 3) {
			return 0x505050;
		}
		int category = Machine.getCategory(square, board);
		if (category == 7) {
			category = board.primary;
		} else if (category == 8) {
			category = board.secondary;
		}
		return CATEGORY_COLORS[category];
	}

	/**
	 * Fills the options' entries from the settings: each shows its choice's state and posts the
	 * code that switches it (-74 or -73 for the sound, -67 or -66 for vibration).
	 */
	public static void showOptions(OptionsFrame frame) {
		Settings settings = getSettings();
		frame.shownMuted = settings.muted;
		frame.shownVibration = settings.vibration;
		boolean[] states = new boolean[]{!settings.muted, settings.vibration};
		int[] codes = new int[]{settings.muted ? -74 : -73, settings.vibration ? -66 : -67};
		for (int i = 0; i <= frame.last - frame.first; i++) {
			Text label = copyInto(slotText(frame.first + i, frame), new Text(0));
			replacePlaceholder(label, 0, slotText(states[i] ? frame.on : frame.off, frame));
			if (frame.itemCount <= i) {
				addItem(frame.first + i, codes[i], frame);
			}
			Field item = frame.items[i];
			item.text = label;
			item.length = lengthOfZeroTerminated(label.chars);
			frame.commands[i] = codes[i];
		}
		frame.laidOut = false;
		Machine.invalidate(frame);
	}

	// The message box's colours for the prompt styles 0..4 (the players' 0, 1, 3 and 2).
	public static final int[] PROMPT_COLORS = {0x8a1c1c, 0x1c3a8a, 0x8a7414, 0x1a3a70, 0x1c6e2a};

	/**
	 * Shows the message box's message (a Notice it holds until it is taken down) or takes it down.
	 */
	public static void setActive(boolean shown, MessageBox messageBox) {
		if (shown) {
			if (messageBox.current == null) {
				Notice notice = new Notice(messageBox);
				notice.state = 6;
				Machine.pushFrame(notice, messageBox);
			}
			messageBox.enabled = true;
			messageBox.busy = true;
			setActive(true, (Surface) messageBox.box);
			setActive(true, (Surface) messageBox);
		} else {
			// disabling the toggle pops its notice
			setEnabled(false, messageBox);
			hideMessageBox(messageBox);
		}
	}

	public static void hideMessageBox(MessageBox messageBox) {
		messageBox.busy = false;
		messageBox.messageId = 0;
		setActive(false, (Surface) messageBox.box);
		setActive(false, (Surface) messageBox);
	}

	// The question decks: six, one a category, each in cycles; cycle k of category c is pack
	// FIRST_DECK_PACK + CYCLES * c + k.
	public static QuestionDeck[] decks;

	public static final int FIRST_DECK_PACK = 30;

	public static final int CYCLES = 2;

	/**
	 * Paints the question box: the question, then the answers numbered 1 to 3, the one picked
	 * framed; once revealed, the right answer on green and a wrong pick on red.
	 */
	public static void paintDialog(PaintTarget g, Dialog dialog) {
		javax.microedition.lcdui.Graphics gr = g.graphics;
		if (gr == null) {
			return;
		}
		Question question = Machine.gameState.question;
		gr.setColor(0x102040);
		gr.fillRoundRect(dialog.x, dialog.y, dialog.width, dialog.height, 14, 14);
		gr.setColor(CATEGORY_COLORS[question.category]);
		gr.drawRoundRect(dialog.x, dialog.y, dialog.width - 1, dialog.height - 1, 14, 14);
		gr.drawRoundRect(dialog.x + 1, dialog.y + 1, dialog.width - 3, dialog.height - 3, 12, 12);
		dialog.question.color = 0xffffff;
		dialog.question.paint(g);
		for (int i = 0; i < question.size; i++) {
			Field answer = dialog.slots[i].content;
			int top = answer.y - 3;
			int height = answer.height + 6;
			int fill = -1;
			if (dialog.revealed && i == question.rightAnswer) {
				fill = 0x1c8a2a;
			} else if (dialog.revealed && i == question.selected) {
				fill = 0x9a1c1c;
			} else if (!dialog.revealed && Machine.currentEntry().tabs[i].visible && dialog.open) {
				fill = 0x3d7bd9;
			}
			if (fill != -1) {
				gr.setColor(fill);
				gr.fillRoundRect(dialog.x + 6, top, dialog.width - 12, height, 8, 8);
			}
			gr.setColor(0xffd040);
			gr.drawString(String.valueOf(i + 1), dialog.x + 12, answer.y, 0);
			answer.color = 0xffffff;
			answer.paint(g);
		}
	}

	/**
	 * How far (pixels) the middle of the board view may go from the board's middle, across
	 * (vertical false) or down: as far as the outermost square that way.
	 */
	public static int viewLimit(boolean vertical) {
		BoardView view = (BoardView) resolveSlot(1, Machine.getNode(activeScene()).context);
		int count = countOf(Machine.gameState.board);
		int limit = 0;
		for (short square = 0; square < count; square++) {
			int point = view.project(square, square, 0, 0);
			int offset = vertical ? (short) point - view.height / 2 : (short) (point >> 16) - view.width / 2;
			if (offset < 0) {
				offset = -offset;
			}
			if (offset > limit) {
				limit = offset;
			}
		}
		return limit;
	}

	// Writes what readGameState reads, in its order.
	public static void writeState(GameState state, SaveData data) {
		Machine.writeByte((byte) state.stage, data);
		Machine.writeByte((byte) state.cycle, data);
		Machine.writeByte((byte) state.rowCount, data);
		writeInt(state.score, data);
		Machine.writeByte((byte) state.lives, data);
		Machine.writeByte((byte) state.level, data);
		Machine.writeByte((byte) state.mode, data);
		Machine.writeByte((byte) (state.flagged ? 1 : 0), data);
		Machine.writeByte((byte) (state.finished ? 1 : 0), data);
		writeInt(state.time, data);
		Machine.writeByte((byte) state.bonus, data);
		Machine.writeByte((byte) state.streak, data);
		Question pos = state.question;
		writeInt(pos.x, data);
		writeInt(pos.y, data);
		writeInt(pos.z, data);
		writeInt(pos.angle, data);
		Machine.writeByte((byte) (pos.moving ? 1 : 0), data);
		writeInt(pos.speed, data);
		writeInt(pos.heading, data);
		Machine.writeByte((byte) (pos.visible ? 1 : 0), data);
		writeInt(0, data);
		for (int i = 0; i < 3; i++) {
			Machine.writeByte(pos.order[i], data);
		}
		for (int i = 0; i < state.rowCount; i++) {
			writeRow(state.rows[i], data);
		}
		BoardData board = state.board;
		switch (board.type) {
		case 2:
			Machine.writeByte(board.color, data);
			Machine.writeByte(board.size, data);
			break;
		case 3:
			writeInt(Machine.boardValue, data);
			break;
		default:
			break;
		}
		Machine.writeByte((byte) state.current, data);
	}

	// Writes what Row(SaveData, int) reads, in its order.
	public static void writeRow(Row row, ByteStream out) {
		Machine.writeByte((byte) row.token, out);
		Machine.writeByte((byte) row.type, out);
		Machine.writeByte((byte) row.level, out);
		writeShort(row.base, out);
		writeShort(row.square, out);
		writeShort(row.shown, out);
		writeShort(row.previous, out);
		writeShort(row.facing, out);
		Machine.writeByte((byte) row.categorySquare, out);
		Machine.writeByte((byte) row.order, out);
		Machine.writeByte((byte) row.position, out);
		// Each array after its count, as readShorts and readInts read it.
		writeInt(6, out);
		for (int i = 0; i < 6; i++) {
			writeShort((short) (row.wedges[i] ? 1 : 0), out);
		}
		Machine.writeByte((byte) row.remaining, out);
		writeInt(row.tipsShown, out);
		Counter record = row.records;
		writeShort(record.total, out);
		writeInt(4, out);
		for (int i = 0; i < 4; i++) {
			writeInt(record.values[i], out);
		}
	}

	/**
	 * Paints a label: its box filled first when it has a fill colour, its children, then its text on
	 * one line, aligned in its box (textAlign 0 left, 1 centre, 2 right).
	 */
	public static void paintLabel(PaintTarget g, Label label) {
		Graphics gr = g.graphics;
		if (gr == null) {
			return;
		}
		if (label.fill != -1) {
			gr.setColor(label.fill);
			gr.fillRect(label.x, label.y, label.width, label.height);
			gr.setColor(0xffffff);
			gr.drawRect(label.x, label.y, label.width - 1, label.height - 1);
		}
		paintChildren(g, label);
		Text text = label.text;
		if (text == null || label.font == null || label.length == 0) {
			return;
		}
		int x = label.x;
		if (label.textAlign != 0) {
			int room = label.width - textWidth(text, label.font);
			x += label.textAlign == 1 ? room / 2 : room;
		}
		gr.setColor(label.color);
		drawString(null, text, (short) x, label.y, 0, label.length, label.font);
	}
}
