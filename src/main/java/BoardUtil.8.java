import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

public final class BoardUtil {
	public boolean enabled;
	public Text cache;
	public Buffer secondaryBuffer;
	public Buffer primaryBuffer;
	public Sequence sequence;
	public byte state;
	public CommandTarget target;
	public Overlay overlay;
	public Font display;
	public Text cursor;
	public Menu menu;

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
		// The result is the packed low and length values, not an end position.
		return pack((short) low, (short) (high - low));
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
		// Depth counts the widget itself, so a root has depth 1; only the difference between the
		// two depths is used.
		Widget node = target;
		int targetDepth = 0;
		do {
			targetDepth++;
		} while ((node = node.parent) != null);
		// The previous focus must not be null, or the depth walk throws.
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
		// Counts other than 3, 4, 6, 8 and 9 fall back to frame 0.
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
		setVisible(visible, marker);
		Sprite highlight = getSprite(resource, 67);
		if (visible) {
			setFrame(3, highlight);
		}
		setVisible(visible, highlight);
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
			// The step is 16.16 fixed point: a divisor of 2 gives 32768, half speed. Values
			// outside 1..9 are ignored.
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
		// Compares as unsigned 16-bit values so that codes from 0x8000 up sort after ASCII.
		int key = code & 0xffff;
		while (low <= high) {
			// Records are eight shorts long, so record mid's key is at mid*8+7; keys must be
			// sorted as unsigned values, ascending.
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
		// 65535 cannot collide with a real index unless the table holds 65536 or more records.
		return 65535;
	}

	public static void insertChar(int index, short ch, Text text) {
		int length = lengthOfZeroTerminated(text.chars);
		// An index beyond the current length is ignored.
		if (index <= length) {
			// Capacity is checked for the index length+1, which holds the shifted terminator.
			ensureCapacity(length + 1, text);
			// Shifts the terminator and everything from index on right by one, back to front so
			// nothing is overwritten.
			for (int i = length + 1; i > index; i--) {
				text.chars[i] = text.chars[i - 1];
			}
			text.chars[index] = ch;
		}
	}

	public static void setOption(int index, int state, OptionList list) {
		if (list.states[index] != state) {
			Text label = (Text) getObject(3 + state, Machine.loadResource(139281));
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
					setVisible(false, banner.anchor);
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
		// The old side is unhighlighted on the way up; the new side's nodes are highlighted after
		// the recursive call returns, so they are set from the top down.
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
		// Assumes both chains share a common ancestor; otherwise one of them runs into a null
		// parent.
		changeFocus(from, to, remaining);
		if (entered != null) {
			Machine.setHighlighted(true, entered);
		}
	}

	public static boolean isSet(Text text) {
		// Empty, "NULL" and "null" all count as unset, matching the fallback that getAppProperty
		// returns.
		if (lengthOfZeroTerminated(text.chars) > 0 && !textEquals(Machine.toText("NULL"), text)
				&& !textEquals(Machine.toText("null"), text)) {
			return true;
		}
		return false;
	}

	public static void selectTab(int index, TabInfo info, TabBar bar) {
		int count = info.count;
		for (int i = 0; i < count; i++) {
			Tab tab = bar.tabs[i];
			if (tab.label.visible) {
				Machine.setHighlighted(false, tab);
			}
		}
		Machine.setHighlighted(true, bar.tabs[index]);
	}

	public static void updateBadge(ScorePanel panel) {
		Machine.setContent(panel.icons[Machine.game.currentPlayer], panel.badge);
	}

	private static void resetPlayers(int count, Game game) {
		Contestant[] players = game.players;
		if (players != null) {
			for (int i = 0; i < game.playerCount; i++) {
				if (players[i] != null) {
					players[i] = null;
				}
			}
			game.players = null;
		}
		game.playerCount = count;
		game.players = new Contestant[game.playerCount];
		game.currentPlayer = 0;
	}

	public static int getRoundResourceId() {
		int round = Machine.game.round + 1;
		// round r = game.round + 1 gives 204825 + 8193r, so each round has its own resource id.
		return round + (204825 + (round << 13));
	}

	public static void layoutBadge(ScorePanel panel) {
		Machine.initPanel(panel);
		Widget template = getContainer(Machine.loadResource(180246), 66);
		short width = template.width;
		short height = template.height;
		Badge badge = panel.badge;
		setSize(width, height, (Widget) badge);
		copyPosition(badge, template);
		setParent((Container) panel, (Widget) panel.badge);
		updateBadge(panel);
	}

	public static void drawAt(int x, int y, Surface surface, Camera camera) {
		// scale is 16.16 fixed point; a scale of 65536 maps offsets one to one.
		camera.renderer.draw(camera.image, surface, (short) (camera.originX + x * camera.scale / 65536),
				(short) (camera.originY + y * camera.scale / 65536), (short) 0, (short) 0, false, false);
	}

	public static boolean isCurrentPlayer(Contestant contestant, Game game) {
		if (Machine.getSlot(game.current) == contestant.slot) {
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
			// Scaled to a percentage before dividing so the integer division does not truncate to
			// 0; no questions asked gives 0.
			rate = (short) (correct * 100 / total);
		}
		return rate;
	}

	public static Text getAppProperty(Text key) {
		String name = toStringChars(key, 0, lengthOfZeroTerminated(key.chars));
		String value = "NULL";
		try {
			// A missing property gives null and is replaced by the text "NULL", which isSet then
			// treats as unset.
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
		// With no match, falls back to the first item, so the list must not be empty.
		return items[0];
	}

	public static void addElapsedTime() {
		Game game = Machine.game;
		int elapsed = getElapsed();
		game.elapsed += elapsed;
		Machine.resetTimer();
	}

	public static void setLooping(boolean looping, Sound sound) {
		Machine.lockAudio();
		sound.looping = looping;
		// -1 loops forever; 1 plays once. The audio lock is held so the player cannot be closed in
		// between.
		if (sound.clip != null && sound.clip.player != null) {
			Player player = sound.clip.player;
			int count;
			if (looping) {
				count = -1;
			} else {
				count = 1;
			}
			player.setLoopCount(count);
		}
		unlockAudio();
	}

	public static int readInt(ByteStream stream) {
		byte[] data = stream.data;
		// Big-endian; the caller has to make sure four bytes remain.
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

	public static int textWidth(Text text, Font font) {
		return Machine.measure(text, 0, lengthOfZeroTerminated(text.chars), true, font);
	}

	public static void setParent(Container parent, Widget widget) {
		Container oldParent = widget.parent;
		// The widget is detached and invalidated while it still hangs in the old tree, because
		// isOnScreen walks the current parent chain.
		if (oldParent != null) {
			if (isOnScreen(widget)) {
				Machine.invalidate(widget);
				widget.setAttached(false);
			}
			Machine.removeChild(widget, oldParent);
		}
		// The parent is set before the on-screen check so that check sees the new chain.
		widget.parent = parent;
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
			// The frame index wraps modulo the frame count; a negative index stays negative.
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
			setSize(width, height, sprite);
		}
	}

	public static int getElapsed() {
		return Machine.context.screen.clock.time - Machine.startTime;
	}

	public static void resetContestant(int type, int square, int level, Contestant contestant) {
		contestant.slot = 0;
		contestant.moves = 0;
		contestant.square = square;
		contestant.streak = 0;
		contestant.homeSquare = square;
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
		Machine.read(bytes, 0, 4, buffer);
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
			// Copying stops at the terminator, so the old array must hold a 0, or it reads past
			// its end.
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
			// Below 0 goes to the last index when wrapping, otherwise it is clamped to 0.
			int wrapped;
			if (list[5] != 0) {
				wrapped = size - 1;
			} else {
				wrapped = 0;
			}
			index = wrapped;
		} else if (index >= size) {
			// Past the end goes to 0 when wrapping, otherwise it is clamped to size-1.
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
		setSize(banner.anchor.width, banner.anchor.height, (Widget) border);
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
			this.cache = new Text(1);
			this.cursor = new Text(1);
		}
			break;
		case 3:
		{
			Text empty = new Text(0);
			Text name = new Text(Machine.copy(Machine.toText("a"), empty), 0);
			this.secondaryBuffer = new Buffer(
				Machine.copy(new Text(1, 0), name), BoardUtil.createLeaves(), 4, 1);

			this.primaryBuffer = new Buffer(
				Machine.copy(new Text(2, 0), name), BoardUtil.createLeaves(), 4, 1);
		}
			break;
		case 6:
		{
			Machine.game = null;
		}
			break;
		case 7:
		{
			Machine.gameMode = 2;
		}
			break;
		}
	}

	public static Contestant getActiveContestant() {
		return Machine.session.round.contestant;
	}

	public static void removeValue(int index, Text text) {
		// The index must be below count; the rest of the values move down one place and the last
		// slot keeps its old value.
		if (index >= 0 && index < text.count) {
			if (text.count > 0) {
				text.count--;
			}
			for (; index < text.count; index++) {
				text.values[index] = text.values[index + 1];
			}
			return;
		}
	}

	/**
	 * Line breaks and control codes become 0, non-breaking spaces a space and
	 * a soft hyphen either '-' or 0.
	 */
	public static short normalizeChar(short ch, boolean keepSoftHyphen, GlyphTable table) {
		int code = ch & 0xffff;
		// 10 and 13 are LF and CR; 160 is the non-breaking space and 173 the soft hyphen in
		// Latin-1. The table is not used.
		if (code != 10 && code != 13 && code != 31 && code != 29 && code != 255) {
			if (code != 160 && code != 30) {
				if (code == 173) {
					if (keepSoftHyphen) {
						// 45 is '-'.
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
				// A target that does not accept commands hands the command to the default target;
				// if that one also refuses, this loops forever.
				dispatch(command, Machine.defaultTarget);
				return;
			}
			// Only one command is held at a time; a newer one replaces the one still pending.
			if (Machine.pendingCommand != null) {
				Machine.pendingCommand = command;
				return;
			}
			Machine.pendingCommand = command;
		}
	}

	private static void replayLastMove(Turn turn) {
		Game game = Machine.game;
		Text log = getMoveLog(game);
		short last = Machine.charAt(Machine.length(log) - 1, log);
		applyMove(turn.player, last, game, turn);
	}

	/**
	 * Row of a screen point, the inverse of toScreenPoint; 1475 is the
	 * determinant of that projection.
	 */
	public static int toTileRow(short screenX, short screenY, boolean round) {
		// The numerator is doubled and divided by 2950, so adding plus or minus 1475 shifts it by
		// half a step before division truncates toward zero.
		int scaled = -10 * screenX + 37 * screenY;
		int bias = 0;
		boolean nonNegative;
		if (scaled >= 0) {
			nonNegative = true;
		} else {
			nonNegative = false;
		}
		// The bias is added only when the rounding request matches the sign: with round set it
		// pushes non-negative values up, and otherwise it pulls negative values down, so they
		// truncate one step further from zero. Example: scaled = 1000 with round gives (2000 +
		// 1475) / 2950 = 1; without round gives 2000 / 2950 = 0.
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

	public static void resetSlots(Contestant contestant) {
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
			// Integer.MIN_VALUE stays negative after negation, so its digits would come out wrong.
			value = -value;
		}
		int start = 15;
		buffer[15] = 0;
		do {
			start--;
			// 48 is '0'.
			buffer[start] = (short) (48 + value % 10);
			value /= 10;
		} while (value != 0);
		if (negative != 0) {
			start--;
			// 45 is '-'.
			buffer[start] = 45;
		}
		return start;
	}

	public static boolean isPlaying(Sound sound) {
		SoundClip clip = sound.clip;
		if (clip != null && clip.player != null) {
			Machine.lockAudio();
			boolean playing;
			// 400 is Player.STARTED
			if (clip != null && getPlayerState(clip) == 400) {
				playing = true;
			} else {
				playing = false;
			}
			unlockAudio();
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

	public static void resetGame(Game game) {
		game.elapsed = 0;
		game.limit = 6;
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
		Machine.readFully(buffer, offset, length, resource.input);
		return offset + length;
	}

	private static int getEntry(Text text, int index) {
		return text.values[index * 3 + 0];
	}

	public static Card[] getCards() {
		return Machine.getCards(Machine.session.round);
	}

	public static void resetProgress(Contestant contestant) {
		contestant.correctCount = 0;
		contestant.homeSquare = 0;
		contestant.level = 0;
		contestant.square = 6;
		contestant.ready = false;
		contestant.flags[0] = 1;
		contestant.limits[0] = 3;
		for (int i = 1; i < 4; i++) {
			contestant.flags[i] = 0;
			contestant.limits[i] = 3;
		}
	}

	/**
	 * Whether the topmost ancestor of the widget is the current screen.
	 */
	private static boolean isOnScreen(Widget widget) {
		Widget root;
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

	public static boolean hasMultiplePlayers(Game game) {
		int remaining = 0;
		for (int i = 0; i < game.playerCount; i++) {
			if (!isEliminated(game.players[i])) {
				remaining++;
			}
		}
		if (remaining > 1) {
			return true;
		}
		return false;
	}

	public static void saveContestant(Record record, Contestant contestant) {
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
		// Assigning a text its own array would drop the source before the copy, so this case is
		// skipped.
		if (text.chars == source) {
			return;
		}
		text.chars = null;
		// Allocates one extra slot so the terminator always fits, even when the source has none
		// within length.
		text.chars = new short[length + 1];
		copyChars(text.chars, source, 0, offset, length);
		text.chars[capacity(text) - 1] = 0;
	}

	public static void exit(trivialpursuit app) {
		app.exiting = true;
		// The loop is stopped before settings are saved, so no frame changes them during the save.
		Machine.loop.stop();
		Machine.save(getSettings());
		System.gc();
		if (app.openUrlOnExit) {
			try {
				app.platformRequest(app.exitUrl);
			} catch (Exception e) {}
		}
		// notifyDestroyed comes last, after the exit URL request has been issued.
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
		// The stream only grows; writing inside the existing length leaves length and limit as
		// they are.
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
		return readBlock(Machine.readLength(resource), resource);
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
		// Entries fill indexes from stack[11]+1 upward, with no bounds check, so they can
		// overwrite the top index at 11.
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
		// column x = 37c - 18r, row y = 10c + 35r; e.g. column 1, row 1 at origin 0,0 gives (19,
		// 45). The results are cut to shorts before packing.
		return pack((short) (column * 37 + row * -18 + originX), (short) (column * 10 + row * 35 + originY));
	}

	public static void resetStatistics(Statistics stats) {
		int[] totals = stats.totals;
		for (int i = 0; i < 4; i++) {
			totals[i] = 0;
		}
		for (int i = 0; i < 25; i++) {
			stats.history[i] = -1;
		}
		// Entries 2 and 3 use -1 to mean no value, unlike the counters in 0 and 1.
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
		// State 0 means running; a change resets elapsed to 0, and setting the current state again
		// has no effect.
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
		Machine.lockAudio();
		Machine.removeClip(clip, getSettings().clips);
		try {
			clip.player.close();
		} catch (Exception e) {}
		// The player is cleared even if close failed, so it is never closed twice.
		clip.player = null;
		unlockAudio();
	}
}
