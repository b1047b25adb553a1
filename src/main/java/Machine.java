public class Machine extends Ticker {

	public static boolean accepts(CommandTarget target) {
		throw new IllegalStateException("unwritten");
	}

	public static void addChild(Surface widget, Shape parent) {
		// Cleared first, so that links left from an earlier parent do not carry over.
		widget.next = null;
		if (parent.last == null) {
			parent.first = widget;
		} else {
			parent.last.next = widget;
		}
		parent.last = widget;
	}

	public static Counter missedCounts(Counter counter) {
		// The next level takes its categories from the same tally as a new game (tallyFor).
		Counter missed = new Counter();
		missed.values = tallyFor(BoardUtil.getActiveSlot().tallyKey).totals;
		return missed;
	}

	public static void stopDice(Machine machine) {
		// The dice step is over: the dice's rolling (13) and their landing, held at its end (14),
		// are ended.
		clearSlot(13);
		clearSlot(14);
	}

	public static int advanceEntry(Machine machine) {
		// A step entered: its clock starts at 0; it finishes later (0), not at once (1).
		startTime = context.screen.clock.time;
		machine.started = false;
		machine.state = 0;
		// The token of a move step (4, 19) is not yet moved.
		rowAnimated = false;
		// The resume step (21) has nothing to wait for.
		return machine.kind == 21 ? 1 : 0;
	}

	public static Surface anchorOf(QuestionDeck deck) {
		throw new IllegalStateException("unwritten");
	}

	public static void announce(Row row, PlayerHeader playerHeader) {
		// The header shows the player whose turn it is.
		BoardUtil.setActive(true, playerHeader);
	}

	public static void appendTo(Text suffix, Text text) {
		// The suffix's characters are added at the end of the text, in place.
		int head = BoardUtil.lengthOfZeroTerminated(text.chars);
		int tail = BoardUtil.lengthOfZeroTerminated(suffix.chars);
		// One more slot for the closing 0. For example, "ab" and "c" give length 3 in an array of
		// 4.
		short[] chars = new short[head + tail + 1];
		System.arraycopy(text.chars, 0, chars, 0, head);
		System.arraycopy(suffix.chars, 0, chars, head, tail);
		chars[head + tail] = 0;
		text.chars = chars;
		text.length = head + tail;
	}

	public static void applyStyle(short style, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void applyStyle(short style, byte current, Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * Shows the destinations the dice offer with the chosen one (state.choice) marked, and the
	 * board's cursor on it.
	 */
	public static void arrange(GameState state, BoardView board, SquareLocator locator, boolean redraw, Cursor cursor) {
		Text path = BoardUtil.chosenPath(state);
		// The destination is the chosen path's last square, so the path must hold at least one
		// square.
		cursor.square = valueAt(lengthOf(path) - 1, path);
		board.square = cursor.square;
		// The result panel is waiting for a redraw until refresh(Machine) clears this.
		pendingUpdate = true;
		if (redraw) {
			invalidate(board);
		}
	}

	public static void assignRow(Row row, Indicator assignment) {
		// The answer panel's indicator shows the move the row was given (0: none).
		assignment.value = row.delta;
		invalidate(assignment);
	}

	public static void attach(Object owner, SoundCue cue) {
		cue.owner = owner;
	}

	public static void attach(Surface marker, Surface highlight) {
		// The wedge being won is highlighted on the row's pie.
		highlight.x = marker.x;
		highlight.y = marker.y;
		invalidate(highlight);
	}

	public static void attachSprite(Sprite sprite, boolean attached, Entity entity) {
		throw new IllegalStateException("unwritten");
	}

	public static void attachToLayout(Surface marker, boolean animate, Layout layout) {
		// The row's marker goes on the players' panel.
		if (marker.parent != layout) {
			BoardUtil.setParent(layout, marker);
		}
	}

	public static EffectOwner effectOwner() {
		return app.effectOwner;
	}

	public static void bind(FontFace header, Field field) {
		BoardUtil.setHeader(header, field);
	}

	public static void bindItem(MenuItem item, boolean selected, byte style) {
		throw new IllegalStateException("unwritten");
	}

	public static void bindSlot(Object anchor, Attachment attachment) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean canContinue(GameState game) {
		// No move is pending: the turn goes on to a question.
		return game.rows[game.current].delta == 0;
	}

	public static int charFlags(short ch) {
		// 0x10 hard break, 8 break after (dropped), 4 break after (kept), 2 may start a line.
		if (ch == 10 || ch == 13) {
			return 0x10;
		}
		if (ch == 32 || ch == 29 || ch == 173) {
			return 8;
		}
		// '-' and '/' may end a line and stay on it; they may also start one.
		if (ch == 45 || ch == 47) {
			return 4 | 2;
		}
		// The closing 0 neither breaks nor starts a line.
		if (ch == 0) {
			return 0;
		}
		return 2;
	}

	public static int charWidth(short ch, boolean lineStart, boolean lineEnd, FontFace font) {
		// Line breaks and the soft hyphen inside a line take no room.
		if (ch == 10 || ch == 13 || ch == 0 || (ch == 173 && !lineEnd)) {
			return 0;
		}
		// A soft hyphen (173) at the end of a line is drawn as a real hyphen.
		if (ch == 173) {
			ch = 45;
		}
		return BoardUtil.deviceFont((Table) font.metrics).charWidth((char) ch);
	}

	public static short childCount(Shape shape) {
		short count = 0;
		for (Surface child = shape.first; child != null; child = child.next) {
			count++;
		}
		return count;
	}

	public static void clear(byte[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = 0;
		}
	}

	public static void clearFrames(FrameStack stack) {
		// popFrame sets current to the new top, and null once the stack is empty.
		while (stack.current != null) {
			popFrame(stack);
		}
	}

	public static void clearSlot(Slot slot) {
		slot.data = null;
	}

	/**
	 * Ends effect id: it is no longer active and its sound stops; a looping sound's loop ends.
	 */
	public static void clearSlot(int id) {
		SoundChannel channel = BoardUtil.audio().channels[id];
		channel.voice.active = false;
		stop(channel.voice.sound);
		// The loop is turned off, so that the next start of the effect does not loop.
		if (channel.voice.sound.looping) {
			BoardUtil.setLooping(false, channel.voice.sound);
		}
	}

	/**
	 * The token has landed: a question is due from its square's category (the level game's
	 * squares of categories 7 and 8 take the two chosen ones; a square of none takes the first
	 * category the row has not won, or on the level board its first chosen one).
	 */
	public static void commit(GameState game) {
		Row row = game.rows[game.current];
		BoardData board = game.board;
		int category = BoardUtil.getSquareCategory(row.square, board);
		// Outside board type 2, a square of no category (6 and up) takes the first of categories
		// 0..4 the row has not won, or 5 when it holds all of those. For example, wedges won {0,
		// 1} give 2.
		if (category >= 6 && board.type != 2) {
			category = 0;
			while (category < 5 && row.wedges[category]) {
				category++;
			}
		}
		// On board type 2, any category of 6 and up takes board.primary.
		if (category >= 6 && board.type == 2) {
			category = board.primary;
		}
		Question question = game.question;
		// a move was made: no answer since, and no destination chosen for the next
		game.mode = 0;
		game.choice = -1;
		question.category = category;
		// The line under the board (step 11) names the question's category through a square of it.
		row.categorySquare = squareOf(category, board);
		question.pending = true;
		question.active = true;
	}

	public static void commit(boolean done, Entry entry) {
		// The answer is given: the box shows which was right; the next question is due.
		dialog().setRevealed(done);
		gameState.question.pending = true;
	}

	public static void commitRows(GameState state) {
		// The row's move is in its cell: its place on the players' panel is drawn again.
		int current = state.current;
		updateRow(state.rows[current], current, getNode(BoardUtil.activeScene()).layout);
	}

	public static Text concat(Text suffix, Text text) {
		// A new text: the receiver's characters, then the suffix's; neither is changed.
		int head = BoardUtil.lengthOfZeroTerminated(text.chars);
		int tail = BoardUtil.lengthOfZeroTerminated(suffix.chars);
		short[] chars = new short[head + tail + 1];
		System.arraycopy(text.chars, 0, chars, 0, head);
		System.arraycopy(suffix.chars, 0, chars, head, tail);
		chars[head + tail] = 0;
		return new Text(chars, 0);
	}

	/**
	 * Readies the message box for a message: across the screen, with insets of 10 (left and
	 * right) and 8 (top and bottom); mode 1 keeps style pixels free on its right for an icon,
	 * until BoardUtil.setCategory measures the icon.
	 */
	public static void configure(int mode, short style, Counter counter) {
		counter.width = (short) (context.screen.width - 20);
		counter.insets[0] = 10;
		// Insets are left, right, top, bottom.
		counter.insets[1] = mode == 1 ? style : 10;
		counter.insets[2] = 8;
		counter.insets[3] = 8;
		counter.offset = 0;
		counter.fillColor = 0x1a3a70;
		for (Surface part = counter.first; part != null; part = part.next) {
			// The title (first) and the text field stay in the box.
			if (part != counter.first && part != counter.field) {
				// an icon of an earlier message
				BoardUtil.setParent((Shape) null, part);
				// Only one extra part is taken out; the loop stops there.
				break;
			}
		}
	}

	public static boolean contains(Widget parent, Widget child) {
		throw new IllegalStateException("unwritten");
	}

	public static short contentHeight(Mask mask) {
		throw new IllegalStateException("unwritten");
	}

	public static Text copy(Text source, Text target) {
		throw new IllegalStateException("unwritten");
	}

	public static void copyArray(short[] source, short[] target) {
		System.arraycopy(source, 0, target, 0, source.length);
	}

	public static short[] copyToken(Text token) {
		int length = BoardUtil.lengthOfZeroTerminated(token.chars);
		// One more slot for the closing 0.
		short[] chars = new short[length + 1];
		System.arraycopy(token.chars, 0, chars, 0, length);
		chars[length] = 0;
		return chars;
	}

	public static int countAt(short square, GameState game) {
		// The tokens on a square.
		int count = 0;
		for (int i = 0; i < game.rowCount; i++) {
			if (game.rows[i].square == square) {
				count++;
			}
		}
		return count;
	}

	public static short countItems(Text items) {
		throw new IllegalStateException("unwritten");
	}

	public static int countTokens(Pair pair) {
		// Counts the non-empty runs between separators from the current position, the way
		// nextToken hands them out; the position is left as it is.
		short[] chars = pair.source.chars;
		int separator = BoardUtil.lengthOfZeroTerminated(pair.separator.chars);
		int count = 0;
		boolean inToken = false;
		int i = pair.pos;
		// The text must end with a 0; the count stops there.
		while (chars[i] != 0) {
			// A run of separators ends one token. For example, "a,,b" with "," counts 2.
			if (separator > 0 && matchesAt(chars, i, separator, pair)) {
				inToken = false;
				i += separator;
			} else {
				if (!inToken) {
					count++;
				}
				inToken = true;
				i++;
			}
		}
		return count;
	}

	// The default action of a key that no step took: the code is posted as a menu entry posts it.
	public static void postDefaultAction(int code, Clip clip) {
		post(code, Machine.app.board);
	}

	/**
	 * Ends the effects id .. id + count - 1.
	 */
	public static void clearSlots(int id, int count, EffectOwner effectOwner) {
		// For example, id 13 and count 2 end effects 13 and 14.
		for (int i = id; i < id + count; i++) {
			clearSlot(i);
		}
	}

	public static Machine current(ExecFrame frame) {
		return frame.machines[frame.index];
	}

	public static Entry currentEntry() {
		return getNode(BoardUtil.activeScene()).entry;
	}

	public static short currentSquare(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static void deleteChars(int start, int count, Text text) {
		// The characters after them, and the closing 0, move back over them.
		short[] chars = text.chars;
		int length = BoardUtil.lengthOfZeroTerminated(chars);
		// i + count <= length also moves the closing 0 at length. For example, "abcde" with start
		// 1 and count 2 becomes "ade".
		for (int i = start; i + count <= length; i++) {
			chars[i] = chars[i + count];
		}
	}

	public static Dialog dialog() {
		return getNode(BoardUtil.activeScene()).dialog;
	}

	public static int gameGrade() {
		// The grade of the game just finished, read from the row whose result the panel shows.
		GameState state = gameState;
		Row row = BoardUtil.getActiveContestant();
		// When the shown row is the computer's, row 0's score is graded.
		if (BoardUtil.isAutomated(row)) {
			row = state.rows[0];
		}
		return grade(scoreOf(row.records), state.goal);
	}

	/**
	 * The point of scroll arrow `index` (0 left, 1 right, 2 up, 3 down) from the middle of the board
	 * view, x << 16 | y; it is also the way the view goes for that arrow (nudgeView).
	 */
	public static int directionOf(int index, Context context, Machine machine) {
		Surface board = (Surface) BoardUtil.resolveSlot(1, context);
		short x = 0;
		short y = 0;
		if (index == 0) {
			// Each arrow stands 12 pixels in from the board's edge. With a width of 240, the left
			// one is at x = -108.
			x = (short) (12 - board.width / 2);
		} else if (index == 1) {
			x = (short) (board.width / 2 - 12);
		} else if (index == 2) {
			y = (short) (12 - board.height / 2);
		} else {
			y = (short) (board.height / 2 - 12);
		}
		return BoardUtil.packShorts(x, y);
	}

	public static void dispatch(InputHandler handler, boolean pressed) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean drawChar(short ch, int x, int y, FontMetrics metrics, Surface surface, Clip clip) {
		throw new IllegalStateException("unwritten");
	}

	public static short drawGlyph(Codec codec, DirtyRects rects, int index, short x, short y, boolean first, Table table) {
		// No glyph here has a bitmap: each is drawn with the device font at the pen position.
		char ch = (char) table.codes[(index << 3) + 7];
		javax.microedition.lcdui.Font font = BoardUtil.deviceFont(table);
		PaintTarget target = Machine.loop == null ? null : Machine.loop.target;
		if (target != null && target.graphics != null) {
			target.graphics.setFont(font);
			// Anchor 20 is TOP | LEFT in MIDP Graphics (16 + 4).
			target.graphics.drawChar(ch, x + target.originX, y + target.originY, 20);
		}
		// The pen moves on by the character's width even when nothing could be drawn.
		return (short) (x + font.charWidth(ch));
	}

	public static void drawInView(short x, short y, short width, short height, int color, Object source, boolean clip, ScrollView view) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * Builds panel `index` of a pack in node.results, the game screen's results panel
	 * of step 28. Its shapes carry the ids that the results read; entry n of the pack is the text
	 * of shape n (the caption of value 78..88, rank 91..94, the messages 146..152, 15 the praise).
	 * Built once for a game screen, hidden until the results panel is made visible.
	 */
	public static void buildResultsPanel(Pipeline pipeline, int index) {
		Node node = getNode(BoardUtil.activeScene());
		ResultsPanel results = node.results;
		// Built once a game screen; later calls leave the panel as it is.
		if (results.surface != null) {
			return;
		}
		Screen screen = context.screen;
		short width = (short) (screen.width - 12);
		short height = 180;
		short left = 6;
		// 180 pixels high, centred on the screen; on a 320-pixel screen its top is 70.
		short top = (short) ((screen.height - height) / 2);
		results.left = left;
		results.top = top;
		results.width = width;
		results.height = height;
		Label panel = new Label();
		panel.id = index;
		panel.fill = 0x0d2a5c;
		panel.x = left;
		panel.y = top;
		panel.width = width;
		panel.height = height;
		FontFace bold = BoardUtil.newFont(1, 0);
		FontFace plain = BoardUtil.newFont(0, 0);
		// The message is a FrameStack, as the results invalidate it as one.
		Label message = addPanelLabel(0, null, left + 4, top + 8, width - 8, 1, plain, new FrameStack(), panel);
		message.color = 0xffd040;
		results.label = message;
		panelLabel(15, pipeline, left + 8, top + 30, width - 16, 1, bold, panel);
		// The classic game's values (89) and the level game's (90), a caption at the left of each.
		Label classic = panelLabel(89, null, left, top, width, 0, plain, panel);
		Label level = panelLabel(90, null, left, top, width, 0, plain, panel);
		int[] values = {78, 79, 80, 82, 84, 86, 88};
		for (int i = 0; i < values.length; i++) {
			// The first three values are the classic game's; the other four are the level game's.
			Label group = i < 3 ? classic : level;
			// Rows are 20 pixels apart from top + 58 in each group, so value index 4 (the level
			// group's second) sits at top + 78.
			int y = top + 58 + 20 * (i < 3 ? i : i - 3);
			Label caption = panelLabel(0, null, left + 10, y, width - 20, 0, plain, group);
			caption.text = (Text) BoardUtil.getSlotValue(values[i], pipeline);
			caption.length = BoardUtil.lengthOfZeroTerminated(caption.text.chars);
			panelLabel(values[i], null, left + 10, y, width - 20, 2, plain, group);
		}
		for (int rank = 0; rank < 4; rank++) {
			Label widget = new FrameStack();
			// The four ranks share one place at the bottom; all start hidden, and the results show
			// one.
			addPanelLabel(91 + rank, pipeline, left + 8, top + height - 28, width - 16, 1, bold, widget, panel);
			widget.visible = false;
		}
		for (int id = 146; id <= 152; id++) {
			// The messages 146..152 all start hidden; the results show the one that applies.
			panelLabel(id, pipeline, left, top, width, 0, plain, panel).visible = false;
		}
		BoardUtil.setParent(node, panel);
		results.surface = panel;
	}

	public static Surface entryAt(int index, Text[] entries) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean equalArrays(short[] first, short[] second) {
		return java.util.Arrays.equals(first, second);
	}

	/**
	 * The computer's cost of ending a move on square `to` (the caller gives it as from too); lower
	 * is better: ten for each step from it to the nearest square the row makes for, less bonus. It
	 * makes for a target square of a category it has not won, or for the home square once it holds
	 * every wedge; a square given as goal (0 and up) is made for only once it holds every wedge.
	 * 9999 if there is none to make for.
	 */
	public static int evaluate(BoardData board, short from, short to, int bonus, int goal, Row row) {
		int count = BoardUtil.countOf(board);
		int[] steps = new int[count];
		short[] queue = new short[count];
		for (int i = 0; i < count; i++) {
			// -1 marks a square not reached yet; each square is queued once, so count slots are
			// enough for the queue.
			steps[i] = -1;
		}
		short home = getHomeSquare(board);
		boolean allWon = row.remaining <= 0;
		// A goal is made for only once every wedge is won; before that the move is valued as the
		// worst.
		if (goal >= 0 && !allWon) {
			return 9999;
		}
		int head = 0;
		int tail = 0;
		queue[tail++] = to;
		steps[to] = 0;
		// A breadth-first search, so the first wanted square found is a nearest one.
		while (head < tail) {
			short square = queue[head++];
			boolean wanted;
			if (goal >= 0) {
				wanted = square == goal;
			} else if (allWon) {
				wanted = square == home;
			} else {
				wanted = BoardUtil.getSquareType(square, board) == 8 && !row.wedges[categoryOf(square, board)];
			}
			if (wanted) {
				// For example, 2 steps away with a bonus of 5 gives 15.
				return 10 * steps[square] - bonus;
			}
			int neighbours = getNeighbourCount(square, board);
			for (int i = 0; i < neighbours; i++) {
				short next = getNeighbour(square, i, board);
				if (steps[next] < 0) {
					steps[next] = steps[square] + 1;
					queue[tail++] = next;
				}
			}
		}
		return 9999;
	}

	public static int findKerning(short previous, short code, Table table) {
		throw new IllegalStateException("unwritten");
	}

	// What the game screen let go of is collected before its parts are taken down.
	public static void flush() {
		Runtime.getRuntime().gc();
	}

	public static void focus(int index, Focusable focusable) {
		// The players' panel follows the row whose turn it is.
		PlayerLayout layout = (PlayerLayout) focusable;
		layout.focused = index;
		invalidate(layout);
	}

	public static MessageBox messageBox() {
		// The game screen's message box (its box is what its panel opens).
		return getNode(BoardUtil.activeScene()).messageBox;
	}

	public static int frameBase(short tile, int kind, BoardData board) {
		// A square that moves the token on (kind 3) keeps the squares it moves it to after its
		// neighbours, a short each; any other square keeps none, and its own record is given.
		int record = wordAt(16 + tile * 2, board);
		if (kind != 3) {
			return record;
		}
		// A record has 7 bytes (x and y shorts, then type, category and neighbour count) before
		// its neighbours.
		return record + 7 + getNeighbourCount(tile, board);
	}

	public static Actor getActor(Pipeline pipeline, int index) {
		return (Actor) BoardUtil.getSlotValue(index, pipeline);
	}

	public static short getAskedTotal(Statistics stats) {
		short total = 0;
		for (int i = 0; i < 6; i++) {
			total += stats.asked[i];
		}
		return total;
	}

	public static Card[] getCards(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static int getCategory(short square, BoardData board) {
		return board.data[wordAt(16 + square * 2, board) + 5];
	}

	public static Surface getCurrent() {
		throw new IllegalStateException("unwritten");
	}

	public static AppDisplay getDisplay() {
		return Machine.context;
	}

	public static short getHomeSquare(BoardData board) {
		return wordAt(4, board);
	}

	public static Object getImage(Pipeline pipeline, int index) {
		return BoardUtil.getSlotValue(index, pipeline);
	}

	public static short getLineHeight(Field field) {
		Table table = (Table) field.font.metrics;
		return (short) (BoardUtil.deviceFont(table).getHeight() + table.params[1]);
	}

	public static int getMetric(int index, FontMetrics metrics) {
		throw new IllegalStateException("unwritten");
	}

	public static short getNeighbour(short square, int index, BoardData board) {
		// The neighbour is read as an unsigned byte, so squares run from 0 to 255.
		return (short) (board.data[wordAt(16 + square * 2, board) + 7 + index] & 0xff);
	}

	public static int getNeighbourCount(short square, BoardData board) {
		return board.data[wordAt(16 + square * 2, board) + 6];
	}

	public static Node getNode(Frame frame) {
		return frame.node;
	}

	public static int getOffset(int value, int kind) {
		throw new IllegalStateException("unwritten");
	}

	public static DebugSwitch[] getDebugSwitches() {
		// The debug switches that handleStepCommand reads (15: pick the category or lock the question); none is
		// on in the game.
		if (debugSwitches == null) {
			// Made on first use; all 16 are off.
			debugSwitches = new DebugSwitch[16];
			for (int i = 0; i < 16; i++) {
				debugSwitches[i] = new DebugSwitch();
			}
		}
		return debugSwitches;
	}

	public static Pipeline getPipeline(int id) {
		// A pack that no screen has loaded yet is loaded now, with what waits before it in the
		// queue of Machine.loop.
		Resource resource = null;
		// A null cache means no pack has been loaded yet; loadResource sets it up.
		if (cache != null) {
			resource = BoardUtil.findResource(id);
		}
		if (resource == null || !isLoaded(resource)) {
			resource = loadResource(id);
			// A pack not loaded by then is loaded now with the whole queue, in queue order.
			if (!isLoaded(resource)) {
				loadPending();
			}
		}
		return resource;
	}

	public static Player getPlayer() {
		throw new IllegalStateException("unwritten");
	}

	public static String getProperty(String name) {
		throw new IllegalStateException("unwritten");
	}

	public static Text getResource(Pipeline pipeline, int index) {
		return (Text) BoardUtil.getSlotValue(index, pipeline);
	}

	public static int getSlot(Row row) {
		return row.slot;
	}

	public static int getStat(int index, int kind) {
		throw new IllegalStateException("unwritten");
	}

	public static AppDisplay getView(Table table) {
		// The game screen's display: its view's panel is the message box's.
		return context;
	}

	public static void showTip(int tip, Machine machine) {
		// The help tip: text `tip` of the game screen's pack in the message box; select
		// closes it, and its bit in the slot's tipsShown keeps it from showing again.
		showPrompt(tip, 0, getNode(BoardUtil.activeScene()).banner);
	}

	public static int grade(short score, int goal) {
		// 0 at or under the goal, then 1 and 2 up to 125% and 150% of it, 3 above.
		int percent = 100 * score / goal;
		int rank = 0;
		while (rank < 3 && percent > percentThresholds[rank + 1]) {
			rank++;
		}
		return rank;
	}

	public static boolean isDeckLoaded(int category, QuestionDeck[] decks) {
		// The category's deck is loaded.
		Resource source = decks[category].source;
		return source != null && isLoaded(source);
	}

	public static boolean hasMoves(short square, GameState state) {
		// A token on the square can move: the square has a neighbour.
		return getNeighbourCount(square, state.board) > 0;
	}

	public static boolean hasRolled(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hasSave(Row row) {
		// Reads the stored record on each call.
		return loadSave(saveIndex(row), null).valid;
	}

	public static void highlight(short square, GameState state, SquareLocator locator, Cursor cursor) {
		// The square the cursor marks on the board.
		cursor.square = square;
	}

	public static Surface hint() {
		// "Questions loading", over the question box.
		return dialog().window;
	}

	/**
	 * Whether the board view can go the way of (x, y): the room left that way (pixels before the
	 * view's point reaches the board's edge, Machine.viewX/viewY against BoardUtil.viewLimit),
	 * counted up to max, is more than min.
	 */
	public static boolean canScroll(short x, short y, Trigger trigger, int min, int max, Machine machine) {
		int room;
		if (x < 0) {
			room = viewX + BoardUtil.viewLimit(false);
		} else if (x > 0) {
			room = BoardUtil.viewLimit(false) - viewX;
		} else if (y < 0) {
			room = viewY + BoardUtil.viewLimit(true);
		} else {
			room = BoardUtil.viewLimit(true) - viewY;
		}
		// For example, with viewX 30 and viewLimit 100, going right leaves 70; with max 50 and min
		// 40 the room is 50, so the view can scroll.
		if (room > max) {
			room = max;
		}
		return room > min;
	}

	public static int indexOf(Entry entry) {
		// The answer the entry has picked: the question's.
		return gameState.question.selected;
	}

	public static int indexOf(Row row) {
		// The row's place in the game.
		GameState state = gameState;
		for (int i = 0; i < state.rowCount; i++) {
			if (state.rows[i] == row) {
				return i;
			}
		}
		return -1;
	}

	public static void initHandler(Handler handler) {
		throw new IllegalStateException("unwritten");
	}

	public static void initPanel(ScorePanel panel) {
		throw new IllegalStateException("unwritten");
	}

	public static void invalidate(Surface surface) {
		Machine.dirty = true;
	}

	public static boolean isActive(int id) {
		SoundCue cue = BoardUtil.audio().channels[id].voice;
		// An effect started to be released goes once it has run to its end.
		if (cue.active && cue.release && hasEnded(cue)) {
			clearSlot(id);
		}
		return cue.active;
	}

	public static boolean isAnswerLocked(GameState state) {
		// The time for the answer ran out (the level game's timed questions).
		return state.question.locked;
	}

	public static boolean isAvailable(Text product, Category category) {
		// A product is on offer when the store gives it a buy address (MG_BUYURI_<product>).
		return BoardUtil.hasBuyUrl(product, session);
	}

	public static boolean canVibrate() {
		// The phone can vibrate: the choice is on and the game is shown.
		return BoardUtil.getSettings().vibration && loop != null;
	}

	public static boolean isCenterSquare(short square) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isClosed(Dialog dialog) {
		return dialog.closed;
	}

	public static boolean isDelimiter(short[] chars, int position, int count, Pair pair) {
		// The pair's delimiters are a set of characters: one of the first count of them at
		// position is a delimiter.
		short c = chars[position];
		for (int i = 0; i < count; i++) {
			if (pair.separator.chars[i] == c) {
				return true;
			}
		}
		return false;
	}

	// An effect that is held stays active at its end until it is cleared; that end is "done".
	// So is an effect that does not run (never started, or cleared): nothing is left of it.
	public static boolean isDone(int id, EffectOwner effectOwner) {
		return !isActive(id) || hasEnded(BoardUtil.audio().channels[id].voice);
	}

	public static boolean hasTurnStartEffect(int outcome) {
		// The squares that act at the start of the turn that begins on them.
		return outcome == 3 || outcome == 4 || outcome == 6 || outcome == 8 || outcome == 9;
	}

	public static boolean isFinished(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isGameOver(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isHuman(GameState state) {
		return !BoardUtil.isAutomated(state.rows[state.current]);
	}

	public static boolean isInside(Widget container, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isViewShown(MessageView view) {
		// A panel is shown while it is visible.
		return view.visible;
	}

	public static boolean isLoaded(Renderer renderer) {
		return isLoaded((Resource) renderer.pipeline);
	}

	public static boolean isLoaded(Resource resource) {
		return resource.state == 6;
	}

	public static boolean isLevelGame(GameState game) {
		// The level game (kind 0) plays the graph of ExecFrame(3).
		return game.kind == 0;
	}

	public static boolean isAnswerTimeUp(GameState game) {
		// The time for the answer (20 seconds, 40 with the extra time of a frenzy) has run out.
		int limit = game.frenzy ? 40000 : 20000;
		// elapsed holds the game's time when the question was asked, so this is the time spent on
		// it.
		return game.time - questionClock.elapsed >= limit;
	}

	public static boolean isCurrentRowSquare(short square, GameState state) {
		// The square the row is on.
		return state.rows[state.current].square == square;
	}

	public static boolean isRanked(GameState game) {
		// The level game climbs the ladder of levels; the classic game counts games instead.
		return !BoardUtil.isClassicGame(game);
	}

	public static boolean isShown(Gauge gauge, GameLayer layer) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isUsable(int target) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isWaiting(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isWon(GameState state) {
		// The level game is won when its goal is reached (step 2 finishes it); the other
		// game when the current row holds every wedge the game asks for.
		if (isLevelGame(state)) {
			return state.finished;
		}
		// The row must hold at least total wedges.
		return BoardUtil.wedgeCount(state, state.rows[state.current]) >= state.total;
	}

	public static boolean launch(Text url, boolean exit, Registry registry) {
		// url names the application property that holds the address; with no such property the
		// store has nothing to open and the caller falls back.
		Text address = BoardUtil.getAppProperty(url);
		// An unset address is false with no request made.
		if (!BoardUtil.isSet(address)) {
			return false;
		}
		String target = BoardUtil.toStringChars(address, 0, BoardUtil.lengthOfZeroTerminated(address.chars));
		registry.url = target;
		boolean mustExit;
		try {
			// In MIDP, platformRequest returns true when the MIDlet must exit before the request
			// can be served.
			mustExit = app.platformRequest(target);
		} catch (Exception e) {
			// A request the platform refuses counts as no store.
			return false;
		}
		// A platform that can only open the address once the MIDlet has gone says so; the caller
		// decides whether leaving is allowed.
		if (mustExit && exit) {
			BoardUtil.exit(app);
		}
		return true;
	}

	public static void layout(Surface surface) {
		// The message box is fitted to its title and text: the title at the top, the text under
		// it (offset is the title's height), within the insets.
		if (surface instanceof MessageBox) {
			Counter counter = ((MessageBox) surface).box;
			short[] insets = counter.insets;
			Field title = (Field) counter.first;
			int width = counter.width - insets[0] - insets[1];
			int offset = 0;
			if (title.length > 0) {
				// The offset is the title's height plus a gap of 4. For example, a title from 8 to
				// bottom 30 gives 26.
				offset = BoardUtil.placeField(insets[0], insets[2], width, title) - insets[2] + 4;
			} else {
				// no lines of an earlier message's title are left to draw
				title.lineCount = 0;
			}
			counter.offset = (short) offset;
			int bottom = BoardUtil.placeField(insets[0], insets[2] + offset, width, counter.field);
			// The box is as high as the text's bottom plus the bottom inset.
			BoardUtil.resizeContent(counter.width, (short) (bottom + insets[3]), counter);
		}
		invalidate(surface);
	}

	public static void layout(short left, short top, short width, short height, ResultsPanel results) {
		Surface surface = results.surface;
		invalidate(surface);
		surface.x = left;
		surface.y = top;
		surface.width = width;
		surface.height = height;
		invalidate(surface);
	}

	public static int leftOf(Path path) {
		return path.x;
	}

	public static int lengthOf(Buffer buffer) {
		return buffer.length;
	}

	public static int lengthOf(Text text) {
		return text.length;
	}

	public static Text levelText(int level, Counter counter) {
		// Levels are shown from 1.
		return new Text(level + 1, 0);
	}

	public static int mostMissedCategoryIn(boolean upper, Counter counter) {
		Tally tally = new Tally();
		tally.totals = counter.values;
		return mostMissedCategory(upper, tally);
	}

	public static void linkParts(Sprite sprite, Layer layer) {
		throw new IllegalStateException("unwritten");
	}

	public static void load(Resource resource, PathData path) {
		throw new IllegalStateException("unwritten");
	}

	public static void showView(boolean now, MessageView view) {
		BoardUtil.setActive(true, view);
	}

	public static void loadPath(Resource resource, Path path) {
		// A destination marker's art: missing, it is blank (no size).
		path.resource = resource;
	}

	public static Renderer loadRenderer(int skin) {
		Renderer renderer = new Renderer();
		renderer.pipeline = getPipeline(skin);
		return renderer;
	}

	public static Resource loadResource(int id) {
		if (cache == null) {
			// The first load sets up the cache and the pack archive: an index file and the data
			// in blocks of 4096 bytes (tools/packs.py writes both).
			cache = new CacheEntry[8192];
			Table table = new Table();
			table.file = new IndexedFile();
			table.file.source = toText("/packs/index");
			table.name = toText("/packs/data");
			table.blockSize = 4096;
			resourceSource = new ResourceSource();
			resourceSource.table = table;
		}
		return BoardUtil.loadResource(id, (short) 0, 0, null).resource;
	}

	// A save is whole when its first int gives the length of what follows it.
	public static SaveData loadSave(int index, Object owner) {
		SaveData data = new SaveData(0);
		byte[] bytes = getRecord("save" + index, 1);
		if (bytes != null) {
			data.data = bytes;
			data.length = bytes.length;
			data.limit = bytes.length;
			if (bytes.length >= 4 && BoardUtil.readInt(data) == bytes.length - 4) {
				data.valid = true;
			}
		}
		data.loaded = data.valid;
		data.hasData = data.valid;
		return data;
	}

	public static void lock() {
		Machine.threadDepth[(Thread.currentThread() == Machine.loop.thread ? 1 : 0)]++;
	}

	public static void markChanged(int index) {
		throw new IllegalStateException("unwritten");
	}

	public static void markUnloaded(boolean reload, QuestionDeck deck) {
		// The deck lets its cycle go: it is loaded again (load) before it is read.
		deck.source = null;
	}

	public static boolean matchesAt(short[] chars, int position, int count, Splitter splitter) {
		// The whole separator (count characters) stands at position; the end of the text never
		// matches.
		for (int i = 0; i < count; i++) {
			int at = position + i;
			if (at >= chars.length || chars[at] == 0 || chars[at] != splitter.separator.chars[i]) {
				return false;
			}
		}
		return count > 0;
	}

	public static int mostMissedCategory(boolean primary, Tally tally) {
		// The category with the most wrong answers (primary), or the one after it; ties go to the
		// first.
		int first = 0;
		for (int i = 1; i < 6; i++) {
			// Strictly greater, so ties go to the lower category. For example, totals {3, 5, 5, 1,
			// 0, 0} give 1 first and 2 second.
			if (tally.totals[i] > tally.totals[first]) {
				first = i;
			}
		}
		if (primary) {
			return first;
		}
		// The second starts on a category other than the first, so it never equals it.
		int second = first == 0 ? 1 : 0;
		for (int i = 0; i < 6; i++) {
			if (i != first && tally.totals[i] > tally.totals[second]) {
				second = i;
			}
		}
		return second;
	}

	public static int measureText(Text text, int start, int length, boolean lineEnd, FontFace font) {
		int width = 0;
		for (int i = 0; i < length; i++) {
			// Only the text's last character is measured as a line end, so a trailing soft hyphen
			// counts as '-'.
			width += charWidth(text.chars[start + i], i == 0, lineEnd && i == length - 1, font);
		}
		return width;
	}

	public static void moveCursor(Cursor cursor) {
		// The view is kept over the board; the cursor marks the square nearest its middle.
		BoardUtil.clampView();
		GameState state = gameState;
		BoardView view = (BoardView) BoardUtil.resolveSlot(1, getNode(BoardUtil.activeScene()).context);
		BoardData board = state.board;
		int count = BoardUtil.countOf(board);
		int best = Integer.MAX_VALUE;
		for (short square = 0; square < count; square++) {
			int point = view.project(square, square, 0, 0);
			// The x half is cut to a short to keep its sign; the squared distance is enough to
			// compare, with no root.
			int dx = (short) (point >> 16) - view.width / 2 - viewX;
			int dy = (short) point - view.height / 2 - viewY;
			int distance = dx * dx + dy * dy;
			// Strictly less, so of two equal distances the lower square wins.
			if (distance < best) {
				best = distance;
				cursor.square = square;
			}
		}
	}

	public static int nextRandom(boolean small) {
		// Not negative; small ones fit a short.
		int value = random.nextInt() & 0x7fffffff;
		return small ? value & 0x7fff : value;
	}

	public static int nextSelection(GameState state) {
		// What a right answer to the level game's next question moves the token: a die, shown
		// with the question.
		int value = BoardUtil.randomInRange(1, 6);
		state.dice[0] = (byte) value;
		return value;
	}

	public static int nextStep(ExecFrame frame) {
		// After a turn (step 29): the results when the game is over, else the next turn's
		// announcement (the same row again after a right answer).
		if (gameState.completed) {
			return 12;
		}
		return 2;
	}

	public static void openBlock(int block, Buffer reader) {
		// Block n of a split buffer is the file of its name followed by n; an unsplit one (block
		// size 0) is the file of its name. A missing file leaves the stream null.
		Text name = reader.name;
		String path = BoardUtil.toStringChars(name, 0, BoardUtil.lengthOfZeroTerminated(name.chars));
		if (reader.blockSize != 0) {
			// For example, "/packs/data" and block 3 open "/packs/data3".
			path = path + block;
		}
		// getResourceAsStream gives null for a missing file.
		reader.stream = Machine.class.getResourceAsStream(path);
		reader.block = block;
		reader.position = 0;
	}

	/**
	 * What the square that the current token stands on does in the level game (ExecFrame 3): 3 it
	 * moves the token on, 4 another move (a roll-again square), 6 more time for the questions, 8 the
	 * target square, whose question is asked, 9 the level is won (the target's question was answered
	 * right, state.mode 1, and no move followed), 1 a square of one of the level's two categories,
	 * 0 any other square.
	 */
	public static int outcome(GameState game) {
		Row row = game.rows[game.current];
		short square = row.square;
		BoardData board = game.board;
		int type = BoardUtil.getSquareType(square, board);
		switch (type) {
			case 3:
				return 3;
			case 2:
				return 4;
			case 6:
				return 6;
			case 8:
				return game.mode == 1 ? 9 : 8;
			default:
				int category = getCategory(square, board);
				return category == 7 || category == 8 ? 1 : 0;
		}
	}

	public static Overlay overlay() {
		return getNode(BoardUtil.activeScene()).overlay;
	}

	// The screen outside a game: black, as the loop clears a screen that no frame covers.
	public static Palette palette() {
		Palette palette = new Palette();
		palette.color = 0;
		return palette;
	}

	public static void vibrate(int duration) {
		BoardUtil.vibrate(duration, BoardUtil.getSettings());
	}

	public static int rollDie(GameState state) {
		// The computer's die.
		return BoardUtil.randomInRange(1, 6);
	}

	public static void place(int mask, int value, Segment segment) {
		// Flag 0x4000000: the segment is placed; value is its depth.
		segment.flags |= mask;
		segment.posY = (short) value;
	}

	public static void placeRow(short square, short facing, int order, Row row) {
		// The row's token goes to square, from the square it was on, to height order in its stack;
		// facing is the square it came by (a move does not start back through it). (hopFrom
		// and hopTo are the squares the token hops from and to, as BoardView.project takes them.)
		row.hopFrom = row.square;
		row.hopTo = square;
		row.square = square;
		row.facing = facing;
		row.order = order;
		row.position = order;
		// The hop starts at the height the token was last drawn at.
		row.fromHeight = row.toHeight;
		row.toHeight = order;
	}

	public static void placeText(Text text, short left, short top, short width, short height, Counter counter) {
		// Within the box.
		Field field = counter.field;
		setText(text, counter);
		BoardUtil.placeField(left, top, width, field);
		field.height = height;
	}

	public static int questionCategory(GameState state) {
		// The category of the question the row plays for.
		return state.question.category;
	}

	public static void post(int code, BoardUtil board) {
		FrameStack stack = board.frameStack;
		// posted and postedCount change together under the stack's lock.
		synchronized (stack) {
			if (stack.postedCount == stack.posted.length) {
				// The queue doubles when full: 16, then 32.
				int[] grown = new int[stack.postedCount * 2];
				System.arraycopy(stack.posted, 0, grown, 0, stack.postedCount);
				stack.posted = grown;
			}
			stack.posted[stack.postedCount++] = code;
		}
	}

	public static void postEvent(EventHandler target, int code, int value, EventHandler source) {
		throw new IllegalStateException("unwritten");
	}

	public static void postEvent(int event, ExecFrame frame) {
		throw new IllegalStateException("unwritten");
	}

	public static void prepare(ExecFrame frame) {
		// The graph's steps and the game screen's parts are made; no step is current yet.
		BoardUtil.setupMachines(frame);
		// -999 marks no current step.
		frame.index = -999;
		frame.done = false;
		frame.locked = false;
		buildScene(BoardUtil.activeScene());
	}

	public static void pushFrame(Frame frame, FrameStack stack) {
		// The stack is its child chain: first is the bottom, last (and current) the top.
		frame.next = null;
		if (stack.last == null) {
			stack.first = frame;
		} else {
			stack.last.next = frame;
		}
		stack.last = frame;
		stack.current = frame;
		// A frame's depth is its place in the stack counted from 1, so popFramesTo(0) empties it.
		frame.depth = childCount(stack);
	}

	public static short[] readArray(int length, Pipeline pipeline) {
		// The length comes as count << 3; the array holds count shorts.
		short[] values = new short[length >> 3];
		for (int i = 0; i < values.length; i++) {
			values[i] = BoardUtil.readShort(pipeline);
		}
		return values;
	}

	public static byte readByte(ByteStream stream) {
		// A pipeline reads through its buffer; any other stream reads its own bytes.
		if (stream instanceof Pipeline) {
			Buffer buffer = ((Pipeline) stream).buffer;
			// One byte is read through the buffer's scratch, so block ends are crossed as
			// readFully crosses them.
			readFully(buffer.scratch, 0, 1, buffer);
			return buffer.scratch[0];
		}
		return stream.data[stream.position++];
	}

	public static byte readByte(SaveData data) {
		return readByte((ByteStream) data);
	}

	public static short[] readChars(short length, Pipeline pipeline) {
		// Two bytes a character, high byte first; a text's length counts its closing 0.
		short[] chars = new short[length];
		for (int i = 0; i < length; i++) {
			chars[i] = BoardUtil.readShort(pipeline);
		}
		return chars;
	}

	public static void readCompact(Pipeline pipeline, Slot slot) {
		throw new IllegalStateException("unwritten");
	}

	public static Object readEntry(PaintTarget in) {
		throw new IllegalStateException("unwritten");
	}

	public static void readFully(byte[] buffer, int offset, int length, Buffer input) {
		// A read that reaches the end of a block goes on at the start of the next one; a buffer
		// with block size 0 is a single file.
		try {
			while (length > 0) {
				// At a block's end the next block is opened before reading on.
				if (input.blockSize != 0 && input.position == input.blockSize) {
					BoardUtil.closeStream(input);
					openBlock(input.block + 1, input);
				}
				int count = length;
				// A read never goes past the current block's end. For example, with 4096-byte
				// blocks, position 4000 and 200 bytes wanted, 96 are read, then 104 from the next
				// block.
				if (input.blockSize != 0 && count > input.blockSize - input.position) {
					count = input.blockSize - input.position;
				}
				count = input.stream.read(buffer, offset, count);
				// A stream that ends early throws, wrapped like any other I/O error in a
				// RuntimeException.
				if (count < 0) {
					throw new java.io.EOFException();
				}
				input.position += count;
				offset += count;
				length -= count;
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static Gauge readGauge(Pipeline pipeline, int index) {
		return (Gauge) BoardUtil.getSlotValue(index, pipeline);
	}

	public static int readIcon(Pipeline pipeline, int index) {
		throw new IllegalStateException("unwritten");
	}

	public static int readInt(Pipeline pipeline) {
		return BoardUtil.readInt(pipeline.buffer);
	}

	public static void readInto(PaintTarget in, byte[] data) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, FontFace header) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Slot slot) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Track track) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(SaveData data, Text values) {
		int count = readValue(data);
		// Kind 0 is a text of shorts, any other kind a list of ints, as writeFrom writes them. The
		// arrays must hold count entries.
		if (values.kind != 0) {
			for (int i = 0; i < count; i++) {
				values.values[i] = BoardUtil.readInt(data);
			}
		} else {
			for (int i = 0; i < count; i++) {
				values.chars[i] = BoardUtil.readShort(data);
			}
		}
		values.length = count;
	}

	public static MenuItem readItem(Pipeline pipeline, int index) {
		return (MenuItem) BoardUtil.getSlotValue(index, pipeline);
	}

	public static int readLength(Resource resource) {
		throw new IllegalStateException("unwritten");
	}

	public static short readValue(SaveData data) {
		return BoardUtil.readShort(data);
	}

	public static int rebuild(int state, BoardUtil board) {
		throw new IllegalStateException("unwritten");
	}

	public static void refresh() {
		// A scroll key held down: the step's clock starts again, so the scrolling counts from now.
		rewind(0);
		dirty = true;
	}

	public static void refresh(BoardView board) {
		invalidate(board);
	}

	public static void refresh(Machine machine) {
		// The step's result panel was updated: nothing waits on it.
		pendingUpdate = false;
	}

	public static void refresh(boolean multiline, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void refreshItem(boolean selected, boolean animate, boolean force, MenuItem item) {
		throw new IllegalStateException("unwritten");
	}

	public static void relayout(ListView list) {
		throw new IllegalStateException("unwritten");
	}

	public static void relayout(Mask mask) {
		throw new IllegalStateException("unwritten");
	}

	// Lets go of what an object holds: a renderer its pack; a surface leaves the screen, which is
	// drawn again without it.
	public static void release(Object object) {
		if (object instanceof Renderer) {
			unload((Renderer) object);
		} else if (object instanceof Surface) {
			invalidate((Surface) object);
		}
	}

	public static void removeChild(Surface widget, Container parent) {
		unlink(widget, parent);
	}

	public static void removeClip(SoundClip clip, SoundClip[] clips) {
		for (int i = 0; i < clips.length; i++) {
			if (clips[i] == clip) {
				// Every slot holding the clip is cleared, not only the first.
				clips[i] = null;
			}
		}
	}

	public static void reparent(Shape child, Shape parent) {
		throw new IllegalStateException("unwritten");
	}

	public static void repeatEntry(Machine machine) {
		// Step 9 comes back (from the board view): the move chosen stays.
		interactive = true;
	}

	// The classic game starts again as a new one: no wedge, no record, nothing won.
	public static void resetClassic(GameState state) {
		BoardUtil.resetState(state);
	}

	public static void resetCursor(GameState state, SquareLocator locator, Cursor cursor) {
		// The board's cursor, and the view, go back to the square of the row whose turn it is.
		cursor.square = state.rows[state.current].square;
		locator.view.square = cursor.square;
		invalidate(locator.view);
		BoardUtil.centerOn(cursor.square, locator);
	}

	public static void placeScrollArrows(boolean active, boolean animate, Layout layout) {
		// The board view (step 20): its four scroll arrows, tiles 27..30 of pack 17, hang in the
		// panel at the edges of the board, each where directionOf puts it.
		Context context = getNode(BoardUtil.activeScene()).context;
		Surface board = (Surface) BoardUtil.resolveSlot(1, context);
		Pipeline pipeline = getPipeline(139281);
		for (int l = 0; l <= 3; l++) {
			Tile tile = BoardUtil.tile(pipeline, 27 + l);
			int packed = directionOf(l, context, null);
			// The 12 x 12 arrow is centred on its point (minus 6). For a board at x 0 and 240
			// wide, the left arrow's x is 6.
			tile.x = (short) (board.x + board.width / 2 + (short) (packed >> 16) - 6);
			tile.y = (short) (board.y + board.height / 2 + (short) packed - 6);
			tile.width = 12;
			tile.height = 12;
			if (tile.parent != layout) {
				// Each arrow has three frames (0 idle, 1 held, 2 can't go): arrow l's are 3l..3l+2.
				tile.frame = 3 * l;
				BoardUtil.setParent(layout, tile);
			}
		}
	}

	public static void resetPaths(Text[] paths, int capacity) {
		for (int i = 0; i < paths.length; i++) {
			Text path = paths[i];
			// A path's array grows only when too small, so it is reused from turn to turn.
			if (path.values == null || path.values.length < capacity) {
				path.values = new int[capacity];
			}
			path.length = 0;
		}
	}

	public static void clearDice(GameState state) {
		// Another row's turn: the dice show no throw until it rolls.
		clear(state.dice);
		dirty = true;
	}

	// What a turn leaves behind: its moves and its one-shot effects.
	public static void resetTurn(GameState state) {
		state.frenzy = false;
		state.skipNext = false;
		state.interrupted = false;
		state.pathCount = 0;
		state.selection = 0;
		state.choice = 0;
	}

	public static void resizeLines(Text lines, int count) {
		// Three ints for each line; a line's end is its second int (setLineEnd).
		int needed = count * 3;
		if (lines.values == null) {
			lines.values = new int[needed];
		} else if (lines.values.length < needed) {
			// Grows with increment spare slots, so the next few lines need no copy.
			int[] grown = new int[needed + lines.increment];
			System.arraycopy(lines.values, 0, grown, 0, lines.values.length);
			lines.values = grown;
		}
		lines.length = count;
	}

	public static int resolveId(int id, int requested, Shape shape) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * Lifts the panel's silence; when sound was playing, the effects still running are heard again
	 * from where they are.
	 */
	public static void resumeAudio(boolean playing) {
		AudioManager audio = BoardUtil.audio();
		audio.muted = false;
		if (playing) {
			for (int id = 0; id < audio.channels.length; id++) {
				// Only channels still running play again.
				if (BoardUtil.isPlaying(id, null)) {
					BoardUtil.playSound(audio.channels[id].voice);
				}
			}
		}
	}

	public static void reveal(Shape shape) {
		// The effect of the square the turn began on is shown (step 18); a square that moves the
		// token on, or lets it roll again, gives it a die's move, which comes before any question.
		BoardUtil.setActive(true, shape);
		GameState state = gameState;
		int effect = outcome(state);
		if (effect == 3 || effect == 4) {
			BoardUtil.getActiveContestant().delta = rollDie(state);
		}
	}

	public static void rewind(int elapsed) {
		// The current step's clock is set so that `elapsed` has passed.
		startTime = context.screen.clock.time - elapsed;
	}

	public static short rowTotal(GameState state) {
		// The questions the current row has answered, right and wrong.
		int[] values = state.rows[state.current].records.values;
		return (short) (values[0] + values[1]);
	}

	// The settings record: sound off, vibration on. It lives in a store of its own, apart from the saves.
	public static void save(Settings settings) {
		byte[] record = new byte[]{(byte) (settings.muted ? 1 : 0), (byte) (settings.vibration ? 1 : 0)};
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("settings", true);
			// The first record of a new store gets id 1, which later saves overwrite.
			if (store.getNumRecords() == 0) {
				store.addRecord(record, 0, record.length);
			} else {
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	// One save per kind of game.
	public static int saveIndex(Row row) {
		return row.variant;
	}

	public static void saveSession(Store session) {
		GameState state = Machine.gameState;
		SaveData data = new SaveData(1024);
		// A placeholder for the length, rewritten below once the size is known.
		BoardUtil.writeInt(0, data);
		BoardUtil.writeState(state, data);
		// Kind 0 is followed by what -81 reads after the state.
		if (state.kind == 0) {
			BoardUtil.writeValue(state.level, data);
			BoardUtil.writeValue(state.stage, data);
			BoardUtil.writeValue(state.flagged ? 1 : 0, data);
			BoardUtil.writeValue(state.locked ? 1 : 0, data);
		}
		int length = data.length;
		data.position = 0;
		// The first int counts the bytes after it, as loadSave checks. For example, 100 bytes
		// written store 96.
		BoardUtil.writeInt(length - 4, data);
		putRecord("save" + saveIndex(BoardUtil.getActiveSlot()), 1, data.data, length);
	}

	/**
	 * Starts effect id at offset ms, moving at speed (16.16; 65536 is its own pace, negative
	 * backwards). With release it goes when it ends, otherwise it is held at its end until cleared.
	 * Its sound is heard when it runs forwards and the sound is on.
	 */
	public static void schedule(int id, int speed, int offset, boolean release, EffectOwner effectOwner) {
		SoundChannel channel = BoardUtil.audio().channels[id];
		SoundCue cue = channel.voice;
		// The clip is read on the effect's first start and kept after.
		if (channel.clip.data == null) {
			loadClip(id, channel.clip);
		}
		attach(effectOwner, cue);
		// Only differences of this value are used (position), so cutting it to an int still gives
		// the right time elapsed.
		cue.start = (int) System.currentTimeMillis();
		cue.speed = speed;
		cue.offset = offset;
		cue.release = release;
		cue.active = true;
		// A held or backward effect (speed 0 or less) runs silently.
		if (speed > 0 && !BoardUtil.getSettings().muted) {
			BoardUtil.playSound(cue);
		}
	}

	public static short scoreOf(Counter counter) {
		// A row's score is the number of questions it answered; lower is better.
		return counter.total;
	}

	public static void sendEvent(MenuItem target, int code, int value, MenuItem source) {
		throw new IllegalStateException("unwritten");
	}

	public static void setAnimation(int mode, short animation, Panel panel) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * Switches the sound out (every sound stops) or back in; the choice of the options stays as it is.
	 */
	public static void setAudio(boolean enabled, AudioManager audio) {
		audio.muted = !enabled;
		if (!enabled) {
			for (int id = 0; id < audio.channels.length; id++) {
				// Muting closes every clip; each is read again when its effect is next started.
				BoardUtil.closeClip(audio.channels[id].clip);
			}
		}
	}

	public static void setCaption(Text text, TitleBox title) {
		BoardUtil.setLabel(text, title.caption);
		invalidate(title.caption);
	}

	public static void setContent(Object icon, Badge badge) {
		throw new IllegalStateException("unwritten");
	}

	public static void setFrame(int frame, int flags, Indicator indicator) {
		throw new IllegalStateException("unwritten");
	}

	public static void setHighlighted(boolean highlighted, Tab tab) {
		// A tab's plate shows behind its answer while it is the one picked (paintDialog).
		BoardUtil.setActive(highlighted, (Surface) tab);
	}

	public static void setHighlighted(boolean highlighted, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void setIcon(int icon, Panel panel) {
		throw new IllegalStateException("unwritten");
	}

	public static void setImage(Label label, Object image) {
		throw new IllegalStateException("unwritten");
	}

	public static void setInputState(boolean enabled, InputHandler handler) {
		throw new IllegalStateException("unwritten");
	}

	public static void setLayer(int layer, Segment segment) {
		// The height in its stack that a token is drawn at.
		segment.layer = layer;
	}

	public static void setLineEnd(Text lines, int line, int end) {
		lines.values[line * 3 + 1] = end;
	}

	public static void setModal(boolean modal, Dialog dialog) {
		// The box opens for the answer; the board stays in view (not modal).
		dialog.open = true;
		dialog.closed = false;
		invalidate(dialog);
	}

	public static void setMode(int mode) {
		throw new IllegalStateException("unwritten");
	}

	// The options' sound switch (-74 on, -73 off), kept at once.
	public static void setMuted(boolean muted) {
		Settings settings = BoardUtil.getSettings();
		settings.muted = muted;
		save(settings);
		setAudio(!muted, BoardUtil.audio());
	}

	public static void setOutcome(boolean correct, GameState state) {
		// mode 1 is a right answer: the row keeps the turn (step 29) and the reveal plays 6.
		if (correct) {
			state.mode = 1;
		} else {
			state.mode = 0;
		}
		BoardUtil.countAnswer(correct, state);
	}

	public static void setPage(int page, Panel panel) {
		throw new IllegalStateException("unwritten");
	}

	// The options' vibration switch (-67 on, -66 off), kept at once.
	public static void setVibrationOff(boolean off) {
		Settings settings = BoardUtil.getSettings();
		settings.vibration = !off;
		save(settings);
	}

	public static void setPosition(short x, short y, Surface surface) {
		invalidate(surface);
		surface.x = x;
		surface.y = y;
		invalidate(surface);
	}

	public static void setSlot(int index, int value, int id, Row row) {
		// The seat plays (value nonzero) with id `id`.
		row.values[index] = value;
		row.ids[index] = id;
	}

	public static void setText(Text text, Banner banner) {
		// The banner's text, laid out when it is next painted.
		BannerField field = (BannerField) banner.field;
		field.text = text;
		field.length = BoardUtil.lengthOfZeroTerminated(text.chars);
		field.laidOut = false;
		// The banner's time starts again with the new text.
		banner.shown = 0;
	}

	public static void setText(Text text, Counter counter) {
		Field field = counter.field;
		field.text = text;
		field.length = BoardUtil.lengthOfZeroTerminated(text.chars);
		invalidate(field);
	}

	public static void setTextFlags(int flags, Label label) {
		throw new IllegalStateException("unwritten");
	}

	public static void setTitle(Text title, Counter counter) {
		// The title is the box's first part, its text the field.
		Field field = (Field) counter.first;
		field.text = title;
		field.length = BoardUtil.lengthOfZeroTerminated(title.chars);
		invalidate(field);
	}

	public static void show(BoardView board) {
		// The move is made (its destinations go when the step ends, applyStepExit).
		searching = false;
		invalidate(board);
	}

	public static void show(PlayerHeader playerHeader) {
		BoardUtil.setActive(true, playerHeader);
	}

	public static void showRollAgain(boolean now, Dialog dialog) {
		// A roll-again square: its message shows in the banner.
		Banner banner = getNode(BoardUtil.activeScene()).banner;
		// 15 tenths: the banner shows for 1.5 s.
		banner.duration = 15;
		setText(getResource(getPipeline(163860), 115), banner);
		BoardUtil.showBanner(true, banner);
	}

	public static void showLanding(short square, GameState state, SquareLocator locator, Trigger trigger) {
		// The landing square is the one in view.
		locator.view.square = square;
		invalidate(locator.view);
	}

	public static void showPlayer(boolean shown, Player player) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * Shows message index of the game screen's pack (180246) in the message box, in the colours of
	 * style (the player's: 0, 1, 4, 2 for rows 0 to 3); the round's banner gives way to it.
	 */
	public static void showPrompt(int index, int style, Banner banner) {
		MessageBox messageBox = getNode(BoardUtil.activeScene()).messageBox;
		Counter counter = messageBox.box;
		BoardUtil.showBanner(false, banner);
		// Mode 0 keeps a right inset of 10, with no room for an icon.
		configure(0, (short) 0, counter);
		counter.fillColor = BoardUtil.PROMPT_COLORS[style];
		// An empty title, so layout gives it no lines.
		setTitle(new Text(new short[]{0}, 0), counter);
		setText(getResource(getPipeline(180246), index), counter);
		layout(messageBox);
		BoardUtil.setActive(true, messageBox);
		messageBox.messageId = index;
	}

	public static void showText(Text text, ResultsPanel results) {
		BoardUtil.setLabel(text, results.label);
	}

	public static void signal(int state, Machine machine) {
		// 8 while a step's message is up, 0 when the step goes on.
		machine.state = (byte) state;
	}

	public static void slideRow(Row row, int index, int mode, int duration, Widget board) {
		// The token moves to its place in its square's stack (row.order).
		row.hopFrom = row.square;
		row.hopTo = row.square;
		row.fromHeight = row.toHeight;
		row.toHeight = row.order;
		BoardUtil.clampAndApply(row, index, duration, mode, duration, (BoardView) board);
		invalidate(board);
	}

	public static Slot[] slotsOf(Row row) {
		// The six category slots of the questions a game has dealt.
		if (slots == null) {
			slots = new Slot[6];
			for (int i = 0; i < 6; i++) {
				slots[i] = new Slot(0);
			}
		}
		return slots;
	}

	public static int stageOf(GameState state) {
		// The question's tempo is that of the level played.
		return state.stage;
	}

	public static int stateOf(Machine machine) {
		return machine.state;
	}

	public static void popFrame(FrameStack stack) {
		Frame top = stack.current;
		if (top == null) {
			return;
		}
		unlink(top, stack);
		// After the unlink, the last child is the new top, or null when the stack is empty.
		stack.current = (Frame) stack.last;
		// The frame is taken out of the stack before it is destroyed.
		BoardUtil.destroyFrame(top);
	}

	/**
	 * The sound's player stops where it is and stays prefetched.
	 */
	public static void stop(Sound sound) {
		if (sound.clip.player == null) {
			return;
		}
		// The count is raised before stopping and lowered after it, whether or not stop throws,
		// since its exception is caught.
		lock();
		try {
			sound.clip.player.stop();
		} catch (Exception e) {}
		BoardUtil.decrementThreadCounter();
	}

	public int kind;
	public boolean started;
	public int counter;
	public int branchResult;
	public int phase;

	public Machine(int kind) {
		this.kind = kind;
	}

	public static Frame activeFrame;
	public static short anchorX;
	public static short anchorY;
	public static trivialpursuit app;
	public static int[] baseChance;
	public static boolean blocked;
	public static Shape boardView;
	public static short[] boundary;
	public static int boardValue;
	public static CacheEntry[] cache;
	public static Object cached;
	public static int[] chanceBonus;
	public static Channel[] channels;
	public static short clipX;
	public static short clipY;
	public static short clipW;
	public static short clipH;
	public static boolean collectGarbage;
	public static AppDisplay context;
	public static Counter[] counters;
	public static int[] cycleLengths;
	public static int deadline;
	public static boolean dealt;
	public static Widget defaultFocus;
	public static CommandTarget defaultTarget;
	public static boolean dirty;
	public static Buffer firstBuffer;
	public static int firstCapacity;
	public static int firstCount;
	public static int firstItemCount;
	public static Buffer firstItems;
	public static int firstRow;
	public static Popup focus;
	public static boolean frozen;
	public static Game game;
	public static int gameMode;
	public static GameState gameState;
	public static int gameType;
	public static boolean interactive;
	public static boolean loadImmediately;
	public static MainCanvas loop;
	public static boolean lowMemory;
	public static Screen modal;
	public static boolean moveDone;
	public static Screen overlay;
	public static boolean paused;
	public static Command pendingCommand;
	public static GameState pendingState;
	public static boolean pendingUpdate;
	public static int[] percentThresholds;
	public static Layer popupLayer;
	public static short prevClipX;
	public static short prevClipY;
	public static short prevClipW;
	public static short prevClipH;
	public static int[] rankThresholds;
	public static Renderer[] renderers;
	public static ResourceSource resourceSource;
	public static boolean rowAnimated;
	public static int[] scaleTable;
	public static Scene scene;
	public static int[] scoreThresholds;
	public static Screen screen;
	public static short scrollLimitX;
	public static short scrollLimitY;
	public static short scrollVelX;
	public static short scrollVelY;
	public static boolean searching;
	public static Buffer secondBuffer;
	public static int secondCapacity;
	public static int secondCount;
	public static int secondItemCount;
	public static Buffer secondItems;
	public static int selectedIndex;
	public static int selectedLane;
	public static Store session;
	public static Settings settings;
	public static int[] sineTable;
	public static Slot[] slots;
	public static SoundEntry[] sounds;
	public static int startTime;
	public static int syncMode;
	public static int[] threadDepth;
	public static int[] tileFlags;
	public static short viewX;
	public static short viewY;

	public static Surface surfaceAt(Pipeline pipeline, int index) {
		return (Surface) BoardUtil.getSlotValue(index, pipeline);
	}

	public static Tally tallyFor(int key) {
		// The player's wrong answers in each category.
		Statistics records = app.profile.records;
		Tally tally = new Tally();
		tally.totals = new int[6];
		for (int i = 0; i < 6; i++) {
			tally.totals[i] = records.asked[i] - records.correct[i];
		}
		return tally;
	}

	public static short targetCell(BoardData board) {
		return wordAt(2, board);
	}

	public static int targetOf(BoardUtil_I target) {
		throw new IllegalStateException("unwritten");
	}

	public static int tipOf(Machine machine) {
		// The help tip a step shows: 8 the round's start, 9 a landing, 11 an answer; 12 none.
		switch (machine.kind) {
			case 24:
				return 8;
			case 4:
			case 19:
				return 9;
			case 10:
				return 11;
			default:
				return 12;
		}
	}

	public static Text textFor(Surface surface, int id) {
		return BoardUtil.findLabel(surface, id).text;
	}

	/**
	 * The dice of steps 8 and 22: while they roll (effect 13) they show a face at random; once
	 * stopped they show the row's value, and the step ends when their landing (effect 14) has
	 * played.
	 */
	public static int tick(Machine machine) {
		GameState state = gameState;
		// While effect 13 runs, the die shows a random face on each tick; the step waits (0).
		if (isActive(13)) {
			state.dice[0] = (byte) BoardUtil.randomInRange(1, 6);
			return 0;
		}
		state.dice[0] = (byte) BoardUtil.getActiveContestant().delta;
		// The step ends (1) once effect 14 is done, which includes when it never ran.
		if (isDone(14, effectOwner())) {
			return 1;
		}
		return 0;
	}

	public static Ticker ticker() {
		return questionClock;
	}

	public static Text toText(String value) {
		int length = value.length();
		// One extra slot for the zero that ends every text.
		short[] chars = new short[length + 1];
		for (int i = 0; i < length; i++) {
			chars[i] = (short) value.charAt(i);
		}
		chars[length] = 0;
		return new Text(chars, 0);
	}

	public static void trigger(int id, int speed, boolean release) {
		// This form starts the effect at offset 0.
		schedule(id, speed, 0, release, Machine.app.effectOwner);
	}

	public static void trigger(int id, boolean release, Clip clip) {
		// 65536 is the effect's own pace.
		schedule(id, 65536, 0, release, Machine.app.effectOwner);
	}

	public static void truncate(int length, Text path) {
		path.length = length;
	}

	public static int typeOf(short square) {
		return BoardUtil.getSquareType(square, gameState.board);
	}

	public static void unlink(Surface child, Shape parent) {
		Surface previous = null;
		for (Surface s = parent.first; s != null; s = s.next) {
			if (s == child) {
				if (previous == null) {
					// Taking out the first child moves first on to the next.
					parent.first = s.next;
				} else {
					previous.next = s.next;
				}
				// Taking out the last child moves last back.
				if (parent.last == s) {
					parent.last = previous;
				}
				break;
			}
			previous = s;
		}
		// Cleared even when the child was not found in the parent.
		child.next = null;
	}

	public static void unload(Renderer renderer) {
		renderer.pipeline = null;
	}

	public static void unload(Resource resource) {
		throw new IllegalStateException("unwritten");
	}

	public static int updateFrame(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void updateIndicator(boolean shown, boolean animate, Indicator indicator) {
		// The indicator shows or goes at once: it has no animation of its own.
		BoardUtil.setActive(shown, indicator);
	}

	public static void updateRow(Row row, int index, Motion motion) {
		// The players' panel shows the row's wedges again.
		invalidate((Surface) motion);
	}

	public static short valueAt(int index, Text path) {
		return (short) path.values[index];
	}

	public static FrameStack widgetAt(Surface surface, int id) {
		return (FrameStack) BoardUtil.findShape(surface, id);
	}

	public static short wordAt(int offset, BoardData board) {
		byte[] data = board.data;
		// The high byte keeps its sign and the low byte is masked. For example, 0x01 0xF4 is 500,
		// and 0xFF 0xFE is -2.
		return (short) ((data[offset] << 8) | (data[offset + 1] & 0xff));
	}

	public static void writeByte(byte value, ByteStream stream) {
		byte[] bytes = stream.scratch;
		bytes[0] = value;
		BoardUtil.writeBytes(bytes, 1, stream);
	}

	public static void writeByte(byte value, Record record) {
		writeByte(value, (ByteStream) record);
	}

	public static void writeByte(byte value, SaveData data) {
		writeByte(value, (ByteStream) data);
	}

	public static void writeCount(int count, SaveData data) {
		BoardUtil.writeValue(count, data);
	}

	public static Node viewOf(Store session) {
		// The session is played on the game screen: its node holds the parts.
		return getNode(BoardUtil.activeScene());
	}

	public static int widthOf(Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeData(Record record, byte[] data) {
		BoardUtil.writeInt(data.length, record);
		BoardUtil.writeBytes(data, data.length, record);
	}

	public static void writeFrom(SaveData data, Text values) {
		int count = values.length;
		BoardUtil.writeValue(count, data);
		if (values.kind != 0) {
			for (int i = 0; i < count; i++) {
				BoardUtil.writeInt(values.values[i], data);
			}
		} else {
			for (int i = 0; i < count; i++) {
				BoardUtil.writeValue(values.chars[i], data);
			}
		}
	}

	public static void writeInt(int value, Record record) {
		BoardUtil.writeInt(value, record);
	}

	// The characters up to the terminator, after their count.
	public static void writeText(Record record, Text text) {
		int count = BoardUtil.lengthOfZeroTerminated(text.chars);
		writeInt(count, record);
		for (int i = 0; i < count; i++) {
			// Two bytes a character, high byte first, after the count.
			writeByte((byte) (text.chars[i] >> 8), record);
			writeByte((byte) text.chars[i], record);
		}
	}

	static {
		// Percent of right answers that picks results texts 146.. (classic game), highest first.
		scoreThresholds = new int[]{80, 60, 40, 20, 0};
		// Score as a percent of the level's goal: texts 146.. and the grades 0..3, lowest first.
		percentThresholds = new int[]{0, 100, 125, 150, 200};
		// Percent of right answers that picks ranks 0..3 (classic game), highest first.
		rankThresholds = new int[]{75, 50, 25, 0};
	}

	public static int startPendingGame() {
		// The game screen is made for the game that -81 built: it becomes the game played. Its
		// pack holds the texts of its steps.
		gameState = pendingState;
		return 180246;
	}

	/**
	 * Makes the parts of the game screen that the steps use, in its node: the board with a token
	 * for each row (the context's item 1; item 0 the square locator), the players' panel,
	 * the status entry, the banner, the message box (messages and tips), the question dialog, the bar,
	 * the header and the results panel. The game's clock is the display layer's.
	 * (the board's destinations and pies, the entry's parts, the question box and the message
	 * box are laid out for the turn's steps.)
	 */
	public static void buildScene(Frame scene) {
		Node node = getNode(scene);
		GameState state = gameState;
		BoardView board = new BoardView();
		board.board = state.board;
		board.width = scene.width;
		board.height = scene.height;
		board.anchors = new Segment[state.rowCount];
		// One destination segment, anchor, marker and pie for each row.
		board.segments = new Segment[state.rowCount];
		board.markers = new Surface[state.rowCount];
		board.patterns = new Object[state.rowCount];
		for (int i = 0; i < state.rowCount; i++) {
			board.anchors[i] = new Segment((short) 0, (short) 0, 0, 0);
			board.segments[i] = new Segment((short) 0, (short) 0, 0, 0);
			board.markers[i] = new Surface();
			board.patterns[i] = new Surface();
			// the row's cell keeps the move it made last (step 9)
			state.rows[i].cell = new Cell();
		}
		// the destinations a move offers reuse the segments; none is in use yet
		board.count = state.rowCount;
		board.highlight = new Surface();
		board.indicator = new Surface();
		board.visible = true;
		BoardUtil.setParent(node, board);
		Context sceneContext = new Context();
		SquareLocator locator = new SquareLocator();
		locator.view = board;
		sceneContext.items = new Object[]{locator, board};
		sceneContext.cursor = new Cursor();
		sceneContext.trigger = new Trigger();
		node.context = sceneContext;
		// The view follows a square (BoardUtil.recenter) only as far as the board reaches past the
		// screen: where the board fits the screen, not at all.
		scrollLimitX = (short) Math.max(0, BoardUtil.viewLimit(false) - scene.width / 2);
		scrollLimitY = (short) Math.max(0, BoardUtil.viewLimit(true) - scene.height / 2);
		// The view's marker (recenter) is the board: the square it keeps in view.
		boardView = node;
		node.layout = new PlayerLayout();
		BoardUtil.setParent(node, node.layout);
		Entry entry = new Entry(scene.width, scene.height);
		entry.pipeline = getPipeline(163860);
		entry.indicator = new Indicator();
		entry.bounds = new Surface();
		entry.frames = new int[]{0, 1, 2};
		entry.mainPath = new Path();
		entry.altPath = new Path();
		entry.items = new Surface[]{new Surface(), new Surface(), new Surface()};
		entry.target = new Frame(0, 0);
		entry.icon = new IconBox();
		entry.title = new TitleBox();
		Label caption = new Label();
		caption.font = BoardUtil.newFont(1, 0);
		caption.x = 8;
		caption.y = (short) (scene.height - 20);
		caption.width = (short) (scene.width - 16);
		caption.height = 18;
		caption.visible = true;
		entry.title.caption = caption;
		BoardUtil.setParent(entry, caption);
		// the caption a timed question (step 15) puts back on its anchor when it ends
		entry.anchor = new Anchor();
		entry.caption = new Caption();
		BoardUtil.setParent(entry, entry.anchor);
		node.entry = entry;
		BoardUtil.setParent(node, node.entry);
		PlayerHeader playerHeader = new PlayerHeader();
		playerHeader.values = new short[4];
		node.playerHeader = playerHeader;
		Banner banner = new Banner();
		BannerField field = new BannerField();
		field.multiline = true;
		field.font = BoardUtil.newFont(1, 16);
		field.color = 0xffd040;
		field.renderMode = 1;
		BoardUtil.setParent(node, field);
		banner.field = field;
		node.banner = banner;
		Dialog dialog = new Dialog();
		dialog.title = new TitleBox();
		dialog.body = new Surface();
		dialog.border = new Surface();
		dialog.question = newText(BoardUtil.newFont(1, 0), 1);
		dialog.list = new Surface();
		dialog.cursor = new Surface();
		dialog.window = new Surface();
		dialog.slots = new Slot[3];
		// The answers' tabs (BoardUtil.selectTab): each labelled by its answer's text.
		entry.tabs = new Tab[3];
		for (int i = 0; i < 3; i++) {
			Slot slot = new Slot(0);
			slot.icon = new Surface();
			slot.label = new Surface();
			slot.frame = new Surface();
			slot.glow = new Surface();
			slot.marker = new Marker();
			slot.content = newText(BoardUtil.newFont(0, 0), 0);
			dialog.slots[i] = slot;
			entry.tabs[i] = new Tab();
			entry.tabs[i].label = slot.content;
		}
		dialog.panel = new Panel();
		dialog.panel.caption = new Caption();
		BoardUtil.setParent(node, dialog);
		node.dialog = dialog;
		// the marks of the answer's effects (6 right, 7 wrong), ended with the reveal (step 14)
		Overlay overlay = new Overlay();
		overlay.panel = new Panel();
		overlay.panel.caption = new Caption();
		overlay.frame = new Surface();
		node.overlay = overlay;
		MessageBox messageBox = new MessageBox();
		Counter counter = new Counter();
		counter.insets = new short[4];
		BoardUtil.setParent(counter, newText(BoardUtil.newFont(1, 0), 1));
		counter.field = newText(BoardUtil.newFont(0, 0), 1);
		BoardUtil.setParent(counter, counter.field);
		messageBox.box = counter;
		NoticePanel panel = new NoticePanel();
		panel.messageBox = messageBox;
		// step 27's message: a wedge question
		panel.text = 20;
		messageBox.panel = panel;
		// The display's view shares this panel with the message box.
		context.view.panel = panel;
		BoardUtil.setParent(node, messageBox);
		node.messageBox = messageBox;
		// the effects' modifiers (the answer resets the timed music's, steps 1 and 14)
		sounds = new SoundEntry[24];
		channels = new Channel[24];
		for (int i = 0; i < 24; i++) {
			sounds[i] = new SoundEntry();
			sounds[i].modifier = new Modifier();
			channels[i] = new Channel();
			channels[i].modifier = new Modifier();
		}
		Bar bar = new Bar();
		bar.left = new Surface();
		bar.right = new Surface();
		node.bar = bar;
		node.header = new Surface();
		node.results = new ResultsPanel();
		// The computer's die (step 22): its value shows in the badge's label.
		Badge badge = new Badge();
		badge.label = new Indicator();
		node.badge = badge;
		// The dice's panel (steps 8 and 22 show it), in the game's theme.
		DicePanel dicePanel = new DicePanel();
		dicePanel.frame = new Frame(0, 0);
		node.dicePanel = dicePanel;
	}

	// A text of the game screen, white, its lines centred (renderMode 1) or not.
	public static Field newText(FontFace font, int renderMode) {
		Field field = new Field();
		field.text = new Text(new short[]{0}, 0);
		field.multiline = true;
		field.font = font;
		field.color = 0xffffff;
		field.renderMode = renderMode;
		field.visible = true;
		return field;
	}

	public static void loadPending() {
		// Loads every queued resource in queue order; dependencies were queued before the packs
		// that need them.
		java.util.Vector pending = loop.pending;
		// The size is read on each pass, so resources queued while one loads are loaded in the
		// same call.
		while (pending.size() > 0) {
			Resource resource = (Resource) pending.elementAt(0);
			// Taken off the queue before it is loaded, so a load that fails is not tried again
			// here.
			pending.removeElementAt(0);
			BoardUtil.loadNow(resource);
		}
	}

	/**
	 * The effect's position in ms: its start offset moved on by the time since it started, at its
	 * speed (16.16, negative runs it backwards).
	 */
	public static int position(SoundCue cue) {
		int now = (int) System.currentTimeMillis();
		// Taken in long so that a long time at a high speed does not overflow. For example, offset
		// 0 at speed 32768 is at 250 ms after 500 ms.
		return cue.offset + (int) ((long) (now - cue.start) * cue.speed >> 16);
	}

	public static boolean hasEnded(SoundCue cue) {
		// A looping effect runs until it is cleared.
		if (cue.sound.looping) {
			return false;
		}
		int at = position(cue);
		if (cue.speed < 0) {
			// A backward effect ends when it reaches 0.
			return at <= 0;
		}
		return at >= cue.sound.clip.length;
	}

	/**
	 * Reads the settings kept by save; with no record (or no store) the defaults stay.
	 */
	public static void load(Settings settings) {
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("settings", false);
			// A missing store or record throws, and the defaults stay.
			byte[] record = store.getRecord(1);
			store.closeRecordStore();
			settings.muted = record[0] != 0;
			settings.vibration = record[1] != 0;
		} catch (Exception e) {
		}
	}

	/**
	 * Reads /sound/id.wav into the clip; its length in ms comes from the RIFF header (byte rate at
	 * 28, data size at 40). A missing file leaves an empty clip of length 0.
	 */
	public static void loadClip(int id, SoundClip clip) {
		try {
			// A missing file gives a null stream; the exception that follows leaves the clip
			// empty.
			java.io.InputStream in = Machine.class.getResourceAsStream("/sound/" + id + ".wav");
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] block = new byte[1024];
			int n;
			while ((n = in.read(block)) > 0) {
				out.write(block, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// The byte rate is little-endian at offset 28 of the header.
			int rate = data[28] & 255 | (data[29] & 255) << 8 | (data[30] & 255) << 16 | (data[31] & 255) << 24;
			// The data size at 40 holds only for a plain header with no extra chunks before the
			// data.
			int size = data[40] & 255 | (data[41] & 255) << 8 | (data[42] & 255) << 16 | (data[43] & 255) << 24;
			clip.data = data;
			clip.contentType = "audio/x-wav";
			// In ms, taken in long. For example, 44100 data bytes at 22050 bytes a second make
			// 2000 ms; a rate of 0 throws and leaves the clip empty.
			clip.length = (int) (size * 1000L / rate);
		} catch (Exception e) {
			clip.data = null;
			clip.length = 0;
		}
	}

	public static java.util.Random random = new java.util.Random();

	// The clock of the level game's timed question: elapsed is the game's time when it was
	// asked, state its tempo (the level's stage).
	public static Ticker questionClock = new Ticker();

	static {
		// The computer's chance (percent) of a right answer at each of its levels (Row.level: 0 easy,
		// 1 medium, 2 hard), and the part of it that a run of right answers takes away (step 11).
		baseChance = new int[]{50, 65, 80};
		// For example, the hard computer (level 2) starts from 80 percent, and a run of right
		// answers takes up to 30 off it.
		chanceBonus = new int[]{20, 25, 30};
	}

	/**
	 * The category (0..5) of a square: on the level game's board, its squares of categories 7 and 8
	 * take the level's two (6 is none).
	 */
	public static int categoryOf(short square, BoardData board) {
		int category = BoardUtil.getSquareCategory(square, board);
		// Category 6 and up counts as category 0.
		return category < 6 ? category : 0;
	}

	// The first square of a category on the board.
	public static short squareOf(int category, BoardData board) {
		short square = 0;
		// A square of the category must exist on the board.
		while (BoardUtil.getSquareCategory(square, board) != category) {
			square++;
		}
		return square;
	}

	public static DebugSwitch[] debugSwitches;

	// Record id of a store; null when the store or the record is missing.
	public static byte[] getRecord(String name, int id) {
		byte[] bytes = null;
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
			try {
				bytes = store.getRecord(id);
			} finally {
				// The store is closed even when the read fails.
				store.closeRecordStore();
			}
		} catch (javax.microedition.rms.RecordStoreException e) {
		}
		return bytes;
	}

	// Writes record id of a store, or adds it when the store has no such record; returns its id.
	public static int putRecord(String name, int id, byte[] data, int length) {
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			try {
				try {
					store.setRecord(id, data, 0, length);
				} catch (javax.microedition.rms.InvalidRecordIDException e) {
					// A store without that record gets a new one, and the new id is returned.
					id = store.addRecord(data, 0, length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (javax.microedition.rms.RecordStoreException e) {
		}
		// Any other store failure returns the given id, with nothing written.
		return id;
	}

	public static Label panelLabel(int id, Pipeline pipeline, int x, int y, int width, int align, FontFace font, Label parent) {
		return addPanelLabel(id, pipeline, x, y, width, align, font, new Label(), parent);
	}

	/**
	 * Sets a label of the results panel up and hangs it in its parent: shape id, its text (entry id
	 * of the pipeline, when one is given), its box one line high, aligned (0 left, 1 centre, 2 right).
	 */
	public static Label addPanelLabel(int id, Pipeline pipeline, int x, int y, int width, int align, FontFace font, Label label, Label parent) {
		label.id = id;
		label.x = (short) x;
		label.y = (short) y;
		label.width = (short) width;
		// One line high (20 pixels), whatever its text.
		label.height = 20;
		label.textAlign = (byte) align;
		label.font = font;
		label.visible = true;
		if (pipeline != null) {
			// The label's text is entry id of the pipeline, so id is both its shape id and its
			// text.
			label.text = (Text) BoardUtil.getSlotValue(id, pipeline);
			label.length = BoardUtil.lengthOfZeroTerminated(label.text.chars);
		}
		BoardUtil.setParent(parent, label);
		return label;
	}
}
