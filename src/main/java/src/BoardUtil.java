public final class BoardUtil {
	public boolean active;
	public Text keys;
	public Buffer firstBuffer;
	public Buffer secondBuffer;
	public Counter2 counter;
	public byte mode;
	public Display display;
	public InputHandler inputHandler;
	public Header timer;
	public Text values;
	public Renderer context;

	/**
	 * Returns true if x is non-negative, false if x is negative.
	 */
	public static boolean isNonNegative(int x) {
		// Written as a 0/1 test; same result as x >= 0, so zero counts as non-negative.
		return (x < 0 ? 1 : 0) == 0;
	}

	private static void setFlagsFromSlots(boolean v, Layout s) {
		var p = Machine.getPipeline(0x22011);
		// Slots 0x1b..0x1e of pipeline 0x22011 are switched together; the Layout argument is never
		// read.
		for (int i = 0; i < 4; i++) setActive(v, getLayer(p, 0x1b + i));
	}

	/**
	 * Paints all visible children of a panel.
	 */
	public static void updateActiveSlots(Canvas2 g, Panel f) {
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
		// Does nothing while the board is inactive, so the timer header is left unbound.
		if (!board.active) return;
		var header = board.timer;
		var p = Machine.getPipeline(index < 2 ? 0x1e00f : 0x22011);
		// Indices 0 and 1 read slots 0xe and 0xf of pipeline 0x1e00f; indices 2 and up read index
		// + 0x4a of 0x22011, e.g. index 2 gives slot 0x4c.
		Machine.bind((Header) getSlotValue(index >= 2 ? index + 0x4a : index + 0xe, p), header.field);
		setActive(v, board.timer.field);
		refresh(board.timer.field);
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
		// Skips when first equals last, which covers an empty chain and a chain of one child, and
		// when c1 would be linked after itself.
		if (rt.last == rt.first || c1 == c2) return;
		Machine.unlink(c1, rt);
		var z = c2.next;
		// c2 was the tail, so c1 becomes the new tail.
		if (z == null) rt.last = c1;
		c1.next = z;
		c2.next = c1;
	}

	/**
	 * Decrements the per-thread depth counter.
	 */
	public static void decrementThreadCounter() {
		// Slot 1 counts depth on the runner's thread, slot 0 on every other thread.
		Machine.threadDepth[(Thread.currentThread() == Machine.runner.thread ? 1 : 0)]--;
	}

	public static Text[] createAArray(int n) {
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
		setFields((short) 18, (short) 339, s);
		setParent((Shape) r, (Surface) s);
		setActive(false, s);
	}

	/**
	 * Applies the fixed offset belonging to rotation r (0 or 1; others use no offset).
	 */
	public static int computeRotated(int h, int len, int r) {
		int dx = 0, dy = 0;
		// Any rotation other than 0 or 1 keeps the offset at 0, 0.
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
			if ((s.masks[i] & mask) != 0) r++;
		// The result is from 0 to 4.
		return r;
	}

	public static void setBounds(short baseX, short baseY, short x, short y, Surface rt) {
		// Repaints before and after the change, so both the old and the new area get redrawn.
		Machine.repaint(rt);
		rt.baseX = baseX;
		rt.baseY = baseY;
		rt.x = x;
		rt.y = y;
		rt.refreshBounds();
		Machine.repaint(rt);
	}

	/**
	 * Paints all visible children of a shape.
	 */
	public static void updateList(Canvas2 g, Shape rt) {
		for (var c = rt.first; c != null; c = c.next) if (c.visible) c.paint(g);
	}

	/**
	 * Steps the counter until its current frame is missing or has the given code.
	 */
	private static void waitForIndex(int index, Counter2 o) {
		do {
			Machine.step(o);
		} while (getFrame(o) != null && getFrame(o).code != index);
	}

	/**
	 * Recursively detaches a surface tree (depth-first).
	 */
	public static void destroyTree(Surface r) {
		if (r instanceof Shape shape) {
			// Always detaches child 0 because each recursive call removes it from the chain; the
			// loop only runs once per original child.
			for (int i = Machine.childCount(shape) - 1; i >= 0; i--)
				destroyTree(getNth(0, shape));
		}
		// Children are detached before their parent, so the whole subtree is cut loose bottom-up.
		setParent((Shape) null, r);
	}

	/**
	 * Forwards the state to a visible handler for the codes -125, -126 and -127 only.
	 */
	public static void applyIfKnownCode(InputHandler vo, int code, boolean pressed) {
		// The codes are checked before visibility, and the event is dropped unless both conditions
		// hold.
		if ((code == -125 || code == -126 || code == -127) && vo.visible)
			Machine.dispatch(vo, pressed);
	}

	public static short computeOffset(Glyph o) {
		var n1 = Machine.anchorOf(o);
		var ox = Machine.widthOf(n1);
		// The anchor's right edge, minus the width of the preceding glyph.
		return (short) (n1.x + ox - Machine.widthOf(getPrevious(o)));
	}

	public static void releaseArray(Renderer[] ln, int n, Scene g) {
		for (int i = 0; i < n; i++)
			if (ln[i] != null) {
				// Only non-null entries are released and cleared, so the first n entries may
				// contain gaps. The Scene argument is not used.
				Machine.release(ln[i]);
				ln[i] = null;
			}
	}

	/**
	 * Caps v at max, applies it, and reports whether it was capped.
	 */
	public static boolean clampAndApply(Row s, int index, int v, int min, int max, Brush2 g) {
		boolean r = false;
		// v equal to max also counts as capped. The min bound is not applied here.
		if (v >= max) {
			v = max;
			r = true;
		}
		applyToRow(s, index, v, min, max, g);
		return r;
	}

	public static void applyToBox(short x, short y, Bank p) {
		Machine.setBounds(p.baseX, p.baseY, x, y, p);
	}

	public static byte subtractDelta(GameState s1, Row s2) {
		return (byte) (s1.offset - s2.base);
	}

	/**
	 * Value 1, plus value 5 when the mode is set.
	 */
	public static short sumHalfShort(Actor c) {
		int[] p = c.values;
		// The sum is narrowed to short, so it can wrap around.
		return (short) (c.mode == 0 ? p[1] : (short) (p[1] + p[5]));
	}

	/**
	 * Returns a random integer in the closed interval [a, b].
	 */
	public static int randomInRange(int a, int b) {
		if (b == a) return a;
		// If nextRandom can return a negative value, the result can fall below a. If b is less
		// than a, the modulus can be zero or negative.
		return a + Machine.nextRandom(false) % (b - a + 1);
	}

	private static int identity(int j) {
		return j;
	}

	/**
	 * Stores v and marks the stream as changed if v differs or it was already marked.
	 */
	public static void setFlagChanged(boolean v, ByteStream g) {
		// Once changed is set it stays set; this method never clears it.
		g.changed = (g.value != v || g.changed);
		g.value = v;
	}

	/**
	 * Greatest common divisor by alternating remainders.
	 */
	private static long gcd(long a, long b) {
		for (; ; ) {
			// Both arguments must be non-zero on entry, or the first modulus divides by zero.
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

	public static int returnCode(ExecFrame f) {
		// Kind 3 gives 20; every other kind gives 21.
		return f.kind != 3 ? 21 : 20;
	}

	/**
	 * Returns the index of the first occurrence of j, or -1 if not found.
	 */
	public static int indexOf(int j, Text a) {
		for (int i = 0; i < a.size; i++) if (a.items[i] == j) return i;
		return -1;
	}

	public static short getMode(Canvas2 g) {
		return g.mode;
	}

	private static byte[] readBytes(int i, Pipeline p) {
		byte[] b = new byte[i];
		Machine.readFully(b, 0, i, p.input);
		return b;
	}

	/**
	 * Returns a random short in the closed interval [a, b].
	 */
	public static short randomShort(short a, short b) {
		// Same rule as randomInRange, but the result is narrowed to short.
		return (short) (b == a ? a : a + Machine.nextRandom(true) % (b - a + 1));
	}

	public static Renderer getRenderer(int index) {
		// Keeps only the low 13 bits of index, so the range is 0..8191.
		return Machine.renderers[0 + shiftMask(index, 8191, 0) * 1];
	}

	public static void flushIndex(int index, int value) {
		applyLength(value, Machine.slots[index].data);
	}

	/**
	 * Skips a leading int, then reads count shorts.
	 */
	public static void readShorts(short[] values, int count, ByteStream g) {
		// The leading int is read and discarded, presumably a count or length; values must hold at
		// least count entries.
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
		// Java's % keeps the sign of the dividend, so a negative remainder is shifted up by n. For
		// example, j = -1 in [0, 9] gives -1, then 9.
		j %= n;
		if (j < 0) j += n;
		return j + h;
	}

	public static Text currentText(GameState n) {
		return n.texts[n.index];
	}

	private static void ensureState(GameState n) {
		if (n.phase != 0) {
			resetState(n);
		} else {
			resetState(n);
			n.pending = false;
		}
	}

	public static boolean isType3(Row s) {
		return s.type == 3;
	}

	public static Text createText(short m) {
		return new Text(new short[]{m, 0}, 0);
	}

	public static void setValue(int index, int v, Emitter p) {
		// Setting a value rewinds the emitter's cursor to 0.
		p.cursor = 0;
		p.values[index] = (short) v;
	}

	public static void setEnabled(boolean v, Toggle f) {
		if (f.enabled != v) {
			f.enabled = v;
			if (!v) {
				// Disabling steps the toggle until its frame is missing or has code 0.
				waitForIndex(0, f);
			}
		}
	}

	/**
	 * Returns the shared registry, creating it on first use.
	 */
	public static Registry getRegistry() {
		Settings f = Machine.settings;
		// Created lazily and shared through settings; this is not synchronised.
		if (f.registry == null) f.registry = new Registry();
		return f.registry;
	}

	/**
	 * Prepends a surface to a shape's child chain.
	 */
	public static void addToHead(Surface c, Shape rt) {
		// Skips when first equals last, which covers an empty chain and a chain of one child.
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
		// The -1 path uses the cursor and then increments it, so successive calls walk the items
		// in order.
		if (index == -1) index = p.cursor++;
		return p.items[index];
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
	public static void setPlayer(Header game, Field surface) {
		// Setting the same header again does nothing. Clearing it with null skips the refresh and
		// repaint.
		if (surface.header == game) return;
		surface.header = game;
		if (game == null) return;
		refresh(surface);
		Machine.repaint((Surface) surface);
	}

	private static Text getTextAt(int index) {
		return (Text) getSlotValue(131 + index, Machine.getPipeline(0x22011));
	}

	public static void setAllFlags(boolean v, Entry cls) {
		for (int i = 0; i < 3; i++) setActive(v, cls.items[i]);
	}

	/**
	 * Tests bit 1 of the flags.
	 */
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
		// Adds the label length minus 1, so an empty label subtracts 1.
		tv.totals[0] += Machine.lengthOf(label) - 1;
	}

	public static void setMinMax(short x, short y, Surface c) {
		// Same repaint-before-and-after pattern as setBounds, so the old position is also redrawn.
		Machine.repaint(c);
		c.x = x;
		c.y = y;
		c.refreshBounds();
		Machine.repaint(c);
	}

	/**
	 * Returns the nth surface in the child chain.
	 */
	public static Surface getNth(int n, Shape rt) {
		var c = rt.first;
		// n must be less than the child count, or c becomes null partway through and the walk
		// fails.
		for (int i = 0; i < n; i++) c = c.next;
		return c;
	}

	private static int stopAndGetState(Sound n) {
		// Every enterThread must be paired with decrementThreadCounter; the depth is undone even
		// when there is no player.
		Machine.enterThread();
		int r = 0;
		if (n.player != null) r = n.player.getState();
		decrementThreadCounter();
		return r;
	}

	/**
	 * Writes a short high byte first.
	 */
	public static void writeShort(short xs, ByteStream g) {
		Machine.writeByte((byte) (xs >> 8), g);
		Machine.writeByte((byte) (xs & 0xFF), g);
	}

	public static Canvas2 getCanvas(Pipeline p, int index) {
		return (Canvas2) getSlotValue(index, p);
	}

	public static Counter getCounter(Pipeline p, int index) {
		return (Counter) getSlotValue(index, p);
	}

	public static Layer getLayer(Pipeline p, int index) {
		return (Layer) getSlotValue(index, p);
	}

	public static Glyph getGlyph(Pipeline p, int index) {
		return (Glyph) getSlotValue(index, p);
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

	public static void setPriority(int j, Entry cls) {
		var b = cls.target;
		b.priority = j;
		Machine.repaint((Surface) b);
	}

	public static boolean isSelected(ExecFrame f) {
		// -999 marks "no selection"; a selected slot that is null also counts as not selected.
		return (!(f.selected == -999 || f.slots[f.selected] == null));
	}

	public static void closeStream(Buffer m) {
		// A failure on close is printed, not rethrown, and the stream reference is cleared either
		// way.
		try {m.stream.close();} catch (Exception e) {e.printStackTrace();}
		m.stream = null;
	}

	public static void setActive(boolean v, Surface c) {
		// Writing the same visibility again does nothing, so there is no callback and no repaint.
		if (c.visible != v) {
			c.visible = v;
			c.visibilityChanged();
			Machine.repaint(c);
		}
	}

	public static short getWord2(int index, Counter f) {
		// Each counter record is eight shorts; index 2 reads data[18] for word 2.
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
		// Java evaluates left to right, so the first byte read becomes the high byte. Only the low
		// byte is masked, so the high byte's sign carries into the short.
		return (short) (Machine.readByte(g) << 8 | Machine.readByte(g) & 0xFF);
	}

	public static int getLowBit(Marker c) {
		return (c.flags >> 0) & 1;
	}

	public static int packShorts(short a, short b) {
		// For example, a = 1 and b = -1 pack to 0x0001FFFF.
		return (a & 0xFFFF) << 16 | (b & 0xFFFF) << 0;
	}

	public static boolean isNotFinished(GameState n) {
		return !Machine.isFinished(n);
	}

	public static boolean isNotType3(Row s) {
		return !isType3(s);
	}

	public static int lengthOfZeroTerminated(short[] vrph) {
		int P = 0;
		while (vrph[P] != 0) P++;
		return P;
	}

	public static void setFields(short min, short g, Shape c) {
		c.marginX = min;
		c.marginY = g;
		Machine.repaint((Surface) c);
	}

	public static Frame getFrame(Counter2 n) {
		return n.current;
	}

	/**
	 * Reads an int as two shorts, high half first.
	 */
	public static int readInt(ByteStream g) {
		// The low half is masked to keep its sign out of the high bits. For example, shorts 0x0001
		// and 0xFFFF give 0x0001FFFF.
		return (readShort(g) << 16) | (readShort(g) & 0xffff);
	}

	private static Effect getEffect(Node node) {
		return (Effect) node.payload;
	}

	public BoardUtil(int g, int p) {
		this.mode = (byte) g;
	}

	public static InputHandler getInputHandler(int i, Mask g) {
		return (InputHandler) getSurface(i, (Glyph) g);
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
			case 5 -> 4;
			case 6 -> 5;
			// Inputs 8, 9 and 10 map to 6, 7 and 8. Input 7, and every unlisted value, maps to 10.
			case 8, 9, 10 -> 6 + (j - 8);
			case 17 -> 9;
			default -> 10;
		};
	}

	public static int getIntAt(int n) {
		return (Integer) getSlotValue(0 + n, Machine.getPipeline(0x30018));
	}

	/**
	 * Folds an index in 0..42 onto the range 0..10 of a quarter table.
	 */
	public static int foldIndex(int j) {
		if (j <= 10) return j;
		// Inputs 11..21 map to 10..0, 22..31 map to 1..10, and 32..42 map to 10..0.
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
		// The entry is positive outside 11..31 and negated inside that range.
		boolean positive = (11 <= x && x <= 31 ? 0 : 1) != 0;
		int ph = Machine.sineTable[ix];
		// The multiply is done in long so it can't overflow before the 16-bit shift.
		return (int) ((long) (positive ? ph : -ph) * p >> 16);
	}

	/**
	 * Projects a point with fixed-point (16.16) arithmetic and packs both screen coordinates.
	 */
	public static int computeTriangle(int i, int h, int j) {
		// Terms multiplied by 0L always contribute nothing. z is effectively -i.
		int z = (int) ((long) i * -65536 >> 16) + (int) (h * 0L >> 16) + (int) (j * 0L >> 16) + 0;
		int d = (int) (i * 0L >> 16) + (int) ((long) h * 46361 >> 16) + (int) ((long) j * 46320 >> 16) + 0;
		// q is the divisor of the next two lines, so it must not be zero.
		int q = (int) (i * 0L >> 16) + (int) ((long) h * -46361 >> 16) + (int) ((long) j * 46320 >> 16) - 693460;
		int zc = (int) ((long) (int) (((long) (int) (((long) (int) (((long) z << 16) / q) << 16) / 14614) << 16) / 131072) * 46923776 >> 16);
		int dc = (int) ((long) (int) (((long) (int) (((long) (int) (((long) d << 16) / q) << 16) / 14614) << 16) / 131072) * 46923776 >> 16);
		// The high 16 bits of each coordinate are taken, and zc fills the upper half of the
		// result.
		return packShorts((short) (zc >> 16), (short) (dc >> 16));
	}

	public BoardUtil(Renderer context) {
		this.context = context;
	}

	public static Surface getSurface(int index, Glyph g) {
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
		var s = selectedRow();
		if (!s.locked) {
			// Locked rows keep their option entry active.
			applyFalse(Machine.indexOf(s));
		}
	}

	public static void setPagesVisible(boolean visible, BoardUtil board) {
		var path = (Path) getSlotValue(0, board.context.pipeline);
		if (visible) {
			BoardUtil.addToHead((Overlay) Machine.settings.screen, path);
		} else {
			// Hiding the pages detaches the path from its parent.
			BoardUtil.setParent((Shape) null, (Surface) path);
		}
	}

	private static GameState createState(Row s, BoardUtil board) {
		GameState c = null;
		// Any variant other than 0 or 1 returns null.
		switch (s.variant) {
			case 0:
				c = new GameState(1);
				c.offset = s.value;
				c.brush = new Brush(s.base, 3);
				break;
			case 1:
				c = new GameState(s.size, s.type, 0);
				Tally an = Machine.tallyFor(getActiveSlot().tallyKey);
				int n1 = 6, n2 = 6;
				// Locked rows use the fixed measure 6 for both values.
				if (!s.locked) {
					n1 = Machine.measure(true, an);
					n2 = Machine.measure(false, an);
				}
				c.brush = new Brush(n2, n1, 2);
				break;
		}
		return c;
	}

	public static void applyInputChange(boolean v, BoardUtil board) {
		if (board.inputHandler != null && board.inputHandler.active) {
			Machine.setInputState(v, board.inputHandler);
		}
	}

	/**
	 * Looks up the key's position in the key list and returns the value at that position.
	 */
	public static int lookupValue(int key, BoardUtil board) {
		// A key that is missing gives -1, and -1 % size is -1, which makes the items lookup fail.
		int i = indexOf(key, board.keys) % (board.values.size - 0);
		return board.values.items[i];
	}

	public static void releaseField(BoardUtil board) {
		Machine.repaint(board.timer.field);
		Machine.bind(null, board.timer.field);
	}

	private static void refreshCurrent(BoardUtil board) {
		Counter2 o = board.counter;
		Machine.step(o);
		var c = getFrame(o);
		if (c != null) {
			applyFrame(c, board);
		}
	}

	private static void applyFrame(Frame f, BoardUtil board) {
		attachFrame(f, board.display);
	}

	private static Frame createFrame(int code, BoardUtil board) {
		Frame c = null;
		var b = Machine.game.config;
		if (code == -42) c = new OptionsFrame(16, 81930, 13, 14, 0, 8, -76, 6);
		else if (code == -46 || code == -47) c = new MessageFrame(18, 90123, (code == -47 ? -49 : -48), -76, 23);
		else if (code == -43) c = new InfoFrame(17, 106509);
		else if (code == -41) c = createFrame(-43, board);
		else if (code == -48) {
			// The registry is created before launch, then passed to it.
			getRegistry();
			// If the launch fails, the frame for code -84 is returned instead; otherwise no frame
			// is returned.
			if (!Machine.launch(new Text(Machine.concat(b.prefix, Machine.lookup("MG_BUYURI_")), 0), true, getRegistry())) c = createFrameExt(-84, board);
		} else if (code == -49) {
			getRegistry();
			if (!Machine.launch(new Text(Machine.concat(b.prefix, Machine.lookup("MG_CATURI_")), 0), true, getRegistry())) c = createFrameExt(-84, board);
		}
		return c;
	}

	/**
	 * Creates the frame for a screen code, falling back to createFrame.
	 */
	private static Frame createFrameExt(int code, BoardUtil board) {
		Frame c = null;
		Row s = selectedRow();
		switch (code) {
			case -51 -> c = new MessageFrame(26, 90123, -82, -76, 14);
			case -40 -> c = new MessageFrame(25, 90123, -81, -18, 13);
			case -39 -> c = new MessageFrame(24, 90123, -22, -76, 12);
			case -38 -> c = new MessageFrame(22, 90123, -75, -76, 10);
			case -37 -> c = new ListFrame(11, 57351);
			case -36 -> c = new ScoreFrame(13, 65544);
			case -35 -> c = new HelpFrame(15, 73737);
			case -33 -> c = new StoreFrame(28, Machine.session());
			case -32 -> c = new TitleFrame(9, 49158);
			case -31 -> c = new SplashFrame(4, 24579, 3000);
			case -30 -> c = new SettingsFrame(6, 98316);
			case -24 -> c = new LogoFrame(2, 40965, 3000);
			case -21 -> c = new MessageFrame(23, 90123, -75, -76, 17);
			case -20 -> c = new MessageFrame(24, 90123, -84, -76, 16);
			case -17 -> c = new RecordFrame(33, 155667);
			case -16 -> {
				// Variant 0 gets the board frame, every other variant gets the map frame.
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
		// Codes not handled here go to createFrame, which returns null for unknown codes. Code -84
		// is not handled here, so a failed launch falls back to createFrame.
		if (c == null) c = createFrame(code, board);
		return c;
	}

	public static void resetCurrent(BoardUtil board) {
		Machine.repaint(board.timer.field);
		Machine.bind(null, board.timer.field);
	}

	private static void forwardToDb(int code, BoardUtil board) {
		Machine.showScreen(code, board);
	}

	private static void applyPlayerFlag(Row s, BoardUtil board) {
		if (s.locked) {
			Machine.showScreen(-17, board);
		} else {
			Machine.showScreen(-16, board);
		}
	}
}
