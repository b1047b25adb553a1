/**
 * Holds the fields of one board view; the code shown here lives in the static executeBlock, which
 * reads none of these fields.
 */
public final class BoardUtil {
	public boolean active;
	public Text cache;
	public Buffer primaryBuffer;
	public Buffer secondaryBuffer;
	public Counter2 counter;
	public byte mode;
	public Display2 display;
	public InputHandler activeScreen;
	public Text cursor;
	public Renderer context;

	/**
	 * Moves the frame to the given block and runs the opcode of the machine found there.
	 * The frame is left waiting when the opcode yields 1.
	 */
	public static void executeBlock(final int block, final ExecFrame frame) {
		// Stop the machine that is currently selected
		if (isSelected(frame)) {
			// The machine being left is marked running only if the frame was not waiting, so a
			// machine that halted on its last opcode stays stopped.
			final Machine deselectedMachine = frame.machines[frame.index];
			setRunning(
				frame.waiting ? false : true,
				deselectedMachine
			);
		}

		// The index moves even when the new block selects nothing; the next call then skips the
		// deselect step.
		frame.index = block;
		if (isSelected(frame)) {

			final Machine machine = frame.machines[frame.index];

			final int opcode = machine.opcode;
			int result;

// Each case reads its own opcode and sets result; a result of 1 leaves the frame waiting, any
// other value lets it run on.
switch (opcode) {

case 0: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final int last = state.rowCount - 1;
	final Node node = Machine.getNode(getMenu());
	final Brush2 host = (Brush2) resolveSlot(1, node.context);
	setActive(false, (Surface) node.layout);

	final Entry indicatorEntry = node.entry;
	if (!Machine.isLoaded(indicatorEntry)) {
		Machine.loadEntry(false, indicatorEntry);
	}

	// Wait 500 ticks
	Machine.waitTicks(500);

	Machine.lastIndex = last;

	for (int landIdx = last; landIdx >= 0; landIdx--) {
		final int count = last - landIdx;
		final Row row = state.rows[landIdx];
		row.order = count;
		row.position = count;

		Machine.placeRow((short) 0, row.cell, count, row);
		clampAndApply(row, landIdx, 500, 5, 1000, host);
	}
	advanceSlot((short) 0, true, state, host);

	result = nextOpcode;
	break;
}

case 1: {
	result = stepCount(machine);
	break;
}

case 2: {
	// Advance
	Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	state.finished = true;
	state.options.resultCode = 2;

	result = 1;
	break;
}

case 3: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final PlayerBoard host = (PlayerBoard) resolveSlot(1, Machine.getNode(getMenu()).context);

	machine.busy = true;

	final int col = Machine.selectSlot(state);

	// Only for a column the current row has not used yet
	if (!state.rows[state.current].used[col]) {
		final Pipeline pipeline = Machine.loadPipeline(163860);
		final Layer first = getLayer(pipeline, 72);
		final Layer second = getLayer(pipeline, 73);
		getBehavior(74, pipeline);

		applyFrame(col, first);
		applyFrame(col, second);

		Machine.attach(host.markers[Machine.state.current], host.highlight);
		Machine.schedule(15, 65536, 0, true, Machine.engine.canvas);

		setActive(true, host.highlight);
	}

	result = nextOpcode;
	break;
}

case 4: {
	result = Machine.stepCountAlt(machine);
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

	Machine.paused = false;

	final Glyph[] glyphs = getGlyphs();
	final GameState state = Machine.state;
	final int col = Machine.selectSlot(state);

	final Entry highLight = Machine.currentEntry();
	if (!Machine.isLoaded(highLight)) {
		Machine.loadEntry(false, highLight);
	}

	setActive(true, (Surface) highLight);

	if (state.options.strict && !Machine.hasGlyphs(col, glyphs)) {
		setActive(true, Machine.spareSurface());
	}

	if (Machine.isHuman(state)) {
		Machine.show(getEmitter(Machine.getNode(getMenu())));
	}

	result = nextOpcode;
	break;
}

case 7: {
	// Advance entry
	Machine.advanceEntry(machine);

	Machine.state.frenzy = true;

	result = 1;
	break;
}

case 8: {
	result = skipEntry(machine);
	break;
}

case 9: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	// Lookup shortcuts
	final GameState state = Machine.state;
	final Node node = Machine.getNode(getMenu());
	final Context search = node.context;
	final Figure scorer = (Figure) resolveSlot(0, search);
	final Brush2 scratch2 = (Brush2) resolveSlot(1, search);
	final Entry entry = node.entry;
	final Cursor movePicker = search.cursor;
	final Brush atk = state.brush;

	Machine.interactive = false;
	Machine.searching = true;

	setActive(true, entry.indicator);
	entry.setEnabled(true);
	setActive(true, (Surface) entry);

	// No move chosen yet: build the candidate moves and pick one
	if (!(state.choice >= 0)) {

		final Row r = state.rows[state.current];
		final short op = r.cell;
		final short oq = r.facing;
		final int n = r.steps + 1;

		final Text[] paths = state.paths;

		Machine.resetPaths(paths, 14);

		state.pathCount = resolveCount(state.brush, op, oq, paths, n);

		// Sort the moves by score, lowest first
		final Text[] moves = state.paths;
		final int j = state.pathCount;
		final int packed = scorer.locate(state.rows[state.current].cell);
		// locate packs two shorts into one int: the high 16 bits go to qa and the low 16 bits to
		// qb.
		final short qa = (short) (packed >> 16);
		final short qb = (short) (packed & 0x0000FFFF);
		// A plain exchange sort over the first pathCount moves; it swaps contents through copyInto
		// rather than swapping array slots.
		for (int l = 0; l < j - 1; l++) {
			for (int m = l + 1; m < j; m++) {
				if (scoreOf(moves[l], qa, qb, scorer) > scoreOf(moves[m], qa, qb, scorer)) {

					/* swap record positions */
					final Text later = moves[m];
					final Text earlier = moves[l];
					// The copy of earlier is taken before earlier is overwritten, so it can be
					// written into later afterwards.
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
			final short attackType = Machine.targetCell(state.brush);
			found:
			for (int l = jMax - 1; l >= 0; l--) {
				final Text ql = bArr[l];

				// The search stops at m > 0, so the first value of a move is never matched against
				// the target cell.
				for (int m = Machine.lengthOf(ql) - 1; m > 0; m--) {
					if (Machine.valueAt(m, ql) == attackType) {
						final Text jMove = bArr[0];
						final Text lMove = bArr[l];

						/* move it to the top */
						if (jMove != lMove) {
							copyInto(lMove, jMove);
						}

						// Cutting at m + 1 keeps the move up to and including the target cell.
						Machine.truncate(m + 1, jMove);

						// With pathCount 1 the cost search below can only pick index 0.
						state.pathCount = 1;
						break found;
					}
				}
			}
		}

		// Pick the move with the lowest cost
		int bestMoveIdx = 0;
		final int jj = state.pathCount;
		final Brush k = state.brush;
		final Text[] l = state.paths;
		if (Machine.isHuman(state)) {
			int score = 99999;
			// Scanning downward with a strict less-than means that on equal costs the lowest index
			// wins.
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
			// 66666 is only a starting bound; a move whose scores never drop below it leaves
			// bestMoveIdx at 0.
			int score = 66666;
			for (int m = jj - 1; m >= 0; m--) {
				final Text rMove = l[m];
				final short type = Machine.valueAt(Machine.lengthOf(rMove) - 1, rMove);

				int o;
				if (Machine.kindOf(type) == 2) {
					o = 6;
				} else {
					o = 0;
				}
				// Each move is scored twice, once with the value found for its end cell and once
				// with 19, and the lower score wins; getSlotValue(0, 5) adds variation between
				// equal moves.
				final int baseScore = Machine.evaluate(k, type, type, o, -12345, nn) + getSlotValue(0, 5);
				if (baseScore < score) {
					score = baseScore;
					bestMoveIdx = m;
				}

				final int riverScore = Machine.evaluate(k, type, type, 19, 0, nn) + getSlotValue(0, 5);
				if (riverScore < score) {
					score = riverScore;
					bestMoveIdx = m;
				}
			}
		}

		state.choice = bestMoveIdx;

		refreshBoard(true, scratch2);
		Machine.arrange(state, scratch2, scorer, true, movePicker);

		final Text yMove = getTextAt(state);
		final short x = Machine.valueAt(Machine.lengthOf(yMove) - 1, yMove);

		setFieldFlag((short) 2, (short) 304, (short) 235, (short) 34, entry.bounds);

		setActive(false, entry);

		applyResult(atk, x, state, entry);

		setFlagsFromSlots(state.selection, entry);

	} else {

		refreshBoard(true, scratch2);
		Machine.arrange(state, scratch2, scorer, true, movePicker);

		final Text yMove = getTextAt(state);
		final short x = Machine.valueAt(Machine.lengthOf(yMove) - 1, yMove);

		setFieldFlag((short) 2, (short) 304, (short) 235, (short) 34, entry.bounds);

		setActive(false, entry);

		applyResult(atk, x, state, entry);

		Machine.repeatEntry(machine);

		Machine.searching = false;
	}

	Machine.refresh(scratch2);

	final int nLen = state.pathCount;
	final Text[] m = state.paths;
	final short xNew = state.rows[state.current].cell;

	// Grow the segment list so there is one segment per move
	if (nLen > scratch2.count) {
		final Segment[] p = new Segment[nLen];
		final int rLen = scratch2.count;
		final Segment[] q = scratch2.segments;

		// New segments fill the upper slots first, then the old segments are copied into the lower
		// slots, so existing segments keep their index.
		for (int tIndx = nLen - 1; tIndx >= rLen; tIndx--) {
			/* create and initialize new segment */
			final Path g = new Path();
			Machine.loadPath(loadResource(Machine.loadPipeline(139281), 32), g);
			g.build();
			final Segment segment = new Segment((short) -6, (short) -5, 6, 2);
			setValue(g.width, g.height, (Surface) segment);
			applyFrameToSegment(segment, g);

			p[tIndx] = segment;
		}

		/* keep existing segments */
		for (int tIndx = rLen - 1; tIndx >= 0; tIndx--) {
			p[tIndx] = q[tIndx];
		}

		/* update length */
		scratch2.count = nLen;

		/* update segments */
		scratch2.segments = p;
	}

	for (int tIndx = nLen - 1; tIndx >= 0; tIndx--) {
		final Text yMoves = m[tIndx];
		final short direc = Machine.valueAt(Machine.lengthOf(yMoves) - 1, yMoves);

		final Segment slice = scratch2.segments[tIndx];

		Machine.setFlags(67108864, slice.flags & 0xf, slice);
		setActive(false, slice);

		setActiveSurface((Shape) scratch2, (Surface) slice);
		applyMove(slice, direc, state, scratch2);
		// A segment stays visible only when its move ends on a cell other than the row's own cell.
		setActive(xNew != direc, slice);
	}

	final Layout queue = Machine.getNode(getMenu()).layout;
	Machine.attachToLayout(rowMarker(state.rows[state.current]), false, queue);

	result = nextOpcode;
	break;
}

case 10: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final Emitter headerTransform = getEmitter(Machine.getNode(getMenu()));
	setVolumeLevel(Machine.playerIndex(state), false, headerTransform);
	Machine.trigger(20, 65536, false);

	result = nextOpcode;
	break;
}

case 11: {
	// Advance
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final Entry m = Machine.getNode(getMenu()).entry;
	final Row row = state.rows[state.current];
	final Canvas3 jScreen = Machine.newCanvas();

	applyResult(state.brush, row.kind, state, m);
	setActive(true, (Surface) m);

	if (!isSameEntry(m)) {
		setActive(true, m.indicator);
		m.setEnabled(true);
		Machine.loadEntry(true, m);
	}

	// A mode of 1 forces the alternate outcome; any mode other than 0 skips the roll below and
	// keeps this value.
	boolean anyMode = state.mode == 1;

	// Roll the outcome when the mode does not fix it
	if (!(state.mode != 0)) {
		final int oldOff = row.stats.values[2];
		final int special = row.level;
		int lateBoost = 0;

		// Above 7 the chance stays 0, so a roll of 1 to 100 never succeeds and the outcome is
		// always false.
		if (oldOff <= 7) {
			final int inputMin = Machine.baseChance[special];
			final int iComplement = Machine.chanceBonus[special];

			// numer / denom = (inputMin / 100) ^ oldOff, kept reduced
			int numer = 1;
			int denom = 1;
			for (int v = 0; v < oldOff; v++) {
				final int nextNumer = numer * inputMin;
				final int nextDenom = denom * 100;
				// Reducing by the gcd on every step keeps numer and denom small; without it denom
				// grows as 100 to the power oldOff and overflows int after five steps.
				final int divisor = (int) gcd((long) nextNumer, (long) nextDenom);
				numer = nextNumer / divisor;
				denom = nextDenom / divisor;
			}

			// Example: inputMin 60, iComplement 30, oldOff 2 gives numer/denom 9/25 and lateBoost
			// 60 - 30 + 30 * 9 / 25 = 40 after integer division.
			lateBoost = inputMin - iComplement + iComplement * numer / denom;
		}

		// The roll succeeds when it is at or below lateBoost, so lateBoost works as a percentage
		// chance.
		final boolean activeFinal = getSlotValue(1, 100) <= lateBoost;
		anyMode = activeFinal;

		Machine.setOutcome(activeFinal, state);
	}

	final Path face;
	if (anyMode) {
		face = m.altPath;
		setActive(true, face);
	} else {
		face = m.mainPath;
	}

	setActive(false, m.indicator);

	setPath(m, face);

	Machine.moveTo((short) 197, (short) 266, face);

	// The two channel numbers swap with the outcome, so one is scheduled and the other released
	// and waited on.
	int ifTrue = 7;
	int otherwise = 6;
	if (anyMode) {
		ifTrue = 6;
		otherwise = 7;
	}

	Machine.schedule(ifTrue, 65536, 0, true, jScreen);

	Machine.release(otherwise);
	waitFor(otherwise, jScreen);

	result = nextOpcode;
	break;
}

case 12: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final Emitter headerTransform = getEmitter(Machine.getNode(getMenu()));
	setVolumeLevel(Machine.playerIndex(state), true, headerTransform);

	final Emitter faceAvatar = getEmitter(Machine.getNode(getMenu()));
	setVolumeLevel(Machine.playerIndex(state), true, faceAvatar);

	Machine.trigger(21, 65536, false);

	result = nextOpcode;
	break;
}

case 13: {
	Machine.resumeEntry(machine);

	final GameState state = Machine.state;
	final int changeCol = Machine.pickCell(state);
	state.rows[state.current].steps = changeCol;

	result = 1;
	break;
}

case 14: {
	// Advance entry
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final RoundOptions options = state.options;

	final Entry nextGridTarget = Machine.currentEntry();
	final Canvas3 canvas = Machine.newCanvas();
	setActive(true, (Surface) nextGridTarget);
	setFlagsFromSlots(state.selection, nextGridTarget);

	Machine.commit(true, nextGridTarget);

	if (isAuto(state)) {
		setActive(false, nextGridTarget.indicator);
		nextGridTarget.setEnabled(false);
	} else {
		Machine.show(getEmitter(Machine.getNode(getMenu())));
	}

	if (Machine.isAutoState(state)) {
		Machine.schedule(7, 65536, 0, false, canvas);

		final Channel channel = Machine.channels[7];
		final Modifier mod = channel.modifier;
		int opacity;
		if (isPositive(levelOf(mod))) {
			opacity = channel.level;
		} else {
			opacity = 0;
		}
		mod.opacity = opacity;
		mod.setOffset(0, 0);

	} else {
		final int previous = options.lastSlot;
		final int slot = Machine.indexOfEntry(nextGridTarget);
		if (slot != previous) {
			Machine.moveTo((short) 0, (short) 0, nextGridTarget.mainPath);
			setFrame(nextGridTarget.frames[slot], nextGridTarget.mainPath);
		}

		final Actor plr = (Behavior) getBehavior(74, nextGridTarget.pipeline);
		plr.source = nextGridTarget.frames[slot];
		plr.delay = plr.delay;
		plr.elapsed = 0;

		final Path indicator = nextGridTarget.altPath;
		setActive(false, indicator);
		Machine.moveTo((short) 0, (short) 0, indicator);
		setFrame(nextGridTarget.frames[previous], indicator);

		final Shape spawnFrame = getShape(nextGridTarget.pipeline, 159);
		setActiveSurface((Shape) nextGridTarget, (Surface) spawnFrame);
		Machine.moveTo((short) (Machine.leftOf(indicator) - 14), (short) (topOf(indicator) - 13), spawnFrame);

		if (Machine.isHuman(state)) {
			if (!(state.mode == 1)) {
				setPageValue(1, (Trigger) Machine.getNode(getMenu()).entry);
			}
		}

		int c = 7;
		if (state.mode == 1) {
			c = 6;
			Machine.schedule(11, 65536, 0, true, canvas);
		}

		Machine.schedule(c, 65536, 0, false, canvas);
	}

	result = nextOpcode;
	break;
}

case 15: {
	final int nextOpcode = stepCount(machine);

	final GameState state = Machine.state;
	final Trigger tgt = Machine.currentTrigger();
	final int lastNumBanks = Machine.nextSelection(Machine.state);
	state.selection = lastNumBanks;
	setPageValue(lastNumBanks, tgt);

	final GameState state1 = Machine.state;
	final Canvas3 canvas = Machine.engine.canvas;

	setActive(true, tgt.indicator);
	tgt.setEnabled(true);

	final Shape uth = getShape(tgt.pipeline, 49);
	setActiveSurface((Shape) tgt, (Surface) uth);
	Machine.moveTo((short) 176, (short) -6, uth);

	final Indicator ty = tgt.indicator;
	setActiveSurface((Shape) tgt, (Surface) ty);
	Machine.moveTo((short) 195, (short) 13, ty);

	final GameState state2 = Machine.state;
	final int ticks = state2.ticks;
	// The start offset wraps at 2000 ticks, or 4000 in frenzy, so the scheduled channels stay in
	// step with the running tick count.
	int f3 = ticks % 2000;
	if (state2.frenzy) {
		f3 = ticks % 4000;
	}

	// This reads frenzy from the same state as state2, so the channel matches the period chosen
	// above.
	final int c = state1.frenzy ? 18 : 17;

	Machine.schedule(c, 65536, f3, false, canvas);
	Machine.schedule(11, 65536, f3, true, canvas);

	Machine.show(getEmitter(Machine.getNode(getMenu())));

	result = nextOpcode;
	break;
}

case 16: {
	// Advance
	Machine.advanceEntry(machine);

	final GameState state = Machine.state;

	// The skip applies only when the current row's cell has moves; it is cleared once used, so it
	// fires only once.
	final boolean tached2 = state.skipNext && Machine.hasMoves(state.rows[state.current].cell, state);

	if (tached2) {
		state.skipNext = false;
	}

	// branchResult 2 marks the skip branch and 0 the normal branch; the frame is never left
	// waiting here.
	machine.branchResult = tached2 ? 2 : 0;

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

	final Emitter emitter = getEmitter(Machine.getNode(getMenu()));
	final Shape ug = getShape(Machine.loadPipeline(180246), 49);
	setActiveSurface((Shape) emitter, (Surface) ug);

	Machine.reveal(ug);

	Machine.schedule(11, 65536, 0, true, Machine.engine.canvas);

	setVolumeLevel(Machine.playerIndex(Machine.state), false, emitter);

	result = nextOpcode;
	break;
}

case 19: {
	int advanceState = 0;
	final GameState state = Machine.state;

	final GameState r = Machine.state;
	final short oldRowLookAhead = r.rows[r.current].cell;
	short tCol = oldRowLookAhead;
	// The inner test repeats this one, so kindOfCell is always 1 and tCol always comes from
	// pickShort.
	if (cellKind(oldRowLookAhead, r.brush) == 3) {
		final Brush q = r.brush;
		int kindOfCell;
		if (cellKind(oldRowLookAhead, q) == 3) {
			kindOfCell = 1;
		} else {
			kindOfCell = 0;
		}
		if (kindOfCell == 2) {
			tCol = pickShort(oldRowLookAhead, 0, q);
		} else if (kindOfCell == 0) {
			tCol = -1;
		} else {
			tCol = pickShort(oldRowLookAhead, 0, q);
		}
	}

	final Row row = state.rows[state.current];
	// The row is placed again only if its cell changes; if it stays, 1 is returned and the frame
	// waits.
	if (tCol != row.cell) {
		Machine.placeRow(tCol, tCol, Machine.countAt(tCol, state), row);
	} else {
		advanceState = 1;
	}

	Machine.stepCountAlt(machine);
	result = advanceState;
	break;
}

case 20: {
	result = Machine.advanceEntry(machine);
	Machine.countdown = 10;

	final Entry entry = Machine.getNode(getMenu()).entry;
	if (!Machine.isLoaded(entry)) {
		Machine.loadEntry(false, entry);
	}

	final Layout layout = Machine.getNode(getMenu()).layout;
	setActive(true, layout);
	Machine.resetLayout(false, false, layout);
	layout.setEnabled(false);
	break;
}

case 21: {
	result = Machine.resumeEntry(machine);
	break;
}

case 22: {
	final int nextOpcode = skipEntry(machine);

	final GameState state = Machine.state;
	final Badge badge = Machine.getNode(getMenu()).badge;
	final int selection = state.selection;
	final Indicator label = badge.label;
	label.value = selection;
	Machine.redraw((Surface) label);

	final Entry entry = Machine.getNode(getMenu()).entry;
	if (!Machine.isLoaded(entry)) {
		Machine.loadEntry(false, entry);
	}

	machine.busy = false;

	result = nextOpcode;
	break;
}

case 23: {
	Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final Row row = state.rows[state.current];

	// Pick one of the columns this row has not used yet at random
	int remaining = getSlotValue(1, 6 - usedCount(Machine.state, row));
	int column = 0;
	for (int i = 0; i < 6; i++) {
		// The pre-decrement runs only for unused columns, because the && stops before it when the
		// column is used.
		if (!row.used[i] && --remaining <= 0) {
			column = i;
			break;
		}
	}
	markUsed(column, state);

	result = 1;
	break;
}

case 24: {
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final Brush brush = state.brush;
	final Node node = Machine.getNode(getMenu());
	final Context search = node.context;
	final Brush2 host = (Brush2) resolveSlot(1, search);
	final Figure scorer = (Figure) resolveSlot(0, search);
	final Layout layout = node.layout;
	final Cursor movePicker = search.cursor;

	Machine.highlight(Machine.targetCell(brush), state, scorer, movePicker);
	Machine.highlight((short) 0, state, scorer, movePicker);
	advanceSlot((short) 0, false, state, host);
	setActive(false, (Surface) node.layout);
	setActive(false, (Surface) layout);
	layout.setEnabled(false);

	final Entry entry = node.entry;
	if (!Machine.isLoaded(entry)) {
		Machine.loadEntry(false, entry);
	}

	if (Machine.isHuman(state)) {
		final Text message = new Text(Machine.lookup(Machine.loadPipeline(180246), 81), 0);
		format(message, 0, new Text(Machine.state.stage + 1, 0));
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

	final GameState state = Machine.state;
	final int current = state.current;
	final Row row = state.rows[current];
	final Brush2 host = (Brush2) resolveSlot(1, Machine.getNode(getMenu()).context);
	final int count = state.rowCount;
	final short cell = row.cell;
	// The last position is one less than the number of rows in the cell, and positions start at 0.
	final int lastPos = Machine.countAt(cell, state) - 1;
	final int oldPos = row.position;

	// Close the gap the row leaves and move it to the end of its cell
	for (int i = count - 1; i >= 0; i--) {
		final Row other = state.rows[i];
		if (other.cell == cell) {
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

	// The sound plays only if the row really changed position.
	if (oldPos != lastPos) {
		Machine.trigger(8, 65536, true);
	}

	result = 0;
	break;
}

case 26: {
	int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	final Row row = state.rows[state.current];

	if (!(state.mode == 1) && state.rowCount != 1) {
		final Node node = Machine.getNode(getMenu());
		final Context search = node.context;
		final Figure scorer = (Figure) resolveSlot(0, search);
		final Banner banner = node.banner;
		final Entry entry = node.entry;
		final int current = state.current;

		state.skipNext = false;
		Machine.resetCursor(state, scorer, search.cursor);

		if (isAuto(state)) {
			Machine.focus(current, (Focusable) node.layout);
		}

		// A human row gets no timeout, using Integer.MAX_VALUE; an automated row gets 1500.
		int timeout = Integer.MAX_VALUE;
		if (isAutomated(row)) {
			timeout = 1500;
		}
		Machine.timeout = timeout;

		int base = 0;
		if (isAutomated(state.rows[1])) {
			base = 4;
		}
		// Prompts 0 to 3 apply when row 1 is not automated, and prompts 4 to 7 when it is.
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

		if (!Machine.isLoaded(entry)) {
			Machine.loadEntry(false, entry);
		}
	} else {
		nextOpcode = 1;
	}

	if (Machine.isHuman(state)) {
		final Emitter emitter = getEmitter(Machine.getNode(getMenu()));
		bindRow(row, emitter);
		Machine.announce(row, emitter);
	}

	result = nextOpcode;
	break;
}

case 27: {
	Machine.advanceEntry(machine);

	Machine.hud().panel.setVisible(true);

	final Entry entry = Machine.getNode(getMenu()).entry;
	if (!Machine.isLoaded(entry)) {
		Machine.loadEntry(false, entry);
	}

	result = 0;
	break;
}

case 28: {
	final int nextOpcode = Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	boolean reached = false;
	if (Machine.isHuman(state)) {
		final Row local = localRow();
		reached = state.stage == 24 && hasReached(state, 10, local);
	}

	if (reached) {
		final Banner banner = Machine.getNode(getMenu()).banner;
		Machine.jump(8, machine);
		Machine.showPrompt(12, 0, banner);
	} else {
		reschedule(machine);
	}

	result = nextOpcode;
	break;
}

case 29: {
	Machine.advanceEntry(machine);

	final GameState state = Machine.state;
	state.options.active = false;
	if (Machine.isWon(state)) {
		state.completed = true;
	}

	if (state.completed) {
		final Records records = Machine.engine.profile.records;
		state.completed = true;

		if (isAuto(state)) {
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
			final Records rowRecords = row.records;
			final short score = Machine.scoreOf(rowRecords);
			final GameState current = Machine.state;
			final int stage = current.stage;
			final boolean topRank = Machine.rankOf(Machine.scoreOf(rowRecords), current.target) <= 2;

			if (!isAutomated(state.rows[state.current])) {
				final int previousBest = records.bests[stage];
				// The improved flag is set when the stage has no best yet (-1) or the new score is
				// lower.
				current.improved = !(score >= previousBest && previousBest != -1);
			}

			// Keep the lowest score per stage, capped at 99
			final int[] bests = records.bests;
			final int best = bests[stage];
			// A lower score counts as better, and -1 means no best is stored yet; stored bests
			// never go above 99.
			if (score < best || best == -1) {
				short capped = 99;
				if (score < 99) {
					capped = score;
				}
				bests[stage] = capped;
			}

			final int[] totals = records.totals;
			// totals[2] keeps the highest stage that reached the top rank; totals[3] keeps the
			// latest such stage.
			if (stage > totals[2] && topRank) {
				totals[2] = stage;
			}
			if (topRank) {
				records.totals[3] = stage;
			}
		}
	} else {
		if (!(state.mode == 1)) {
			// Play passes to the next row, wrapping to 0, and a new cycle is counted at each wrap.
			final int next = wrap(state.current + 1, 0, state.rowCount - 1);
			state.current = next;
			// The cycle count goes up only when play wraps back to row 0.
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
			frame.waiting = result == 1;
		}
	}
}
