public class Machine extends Ticker {

	public static boolean accepts(CommandTarget target) {
		throw new IllegalStateException("unwritten");
	}

	public static Row activeRow() {
		throw new IllegalStateException("unwritten");
	}

	public static void addChild(Widget widget, Container parent) {
		throw new IllegalStateException("unwritten");
	}

	public static Counter adjusted(Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static void advance(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static int advanceEntry(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static Surface anchorOf(Glyph glyph) {
		throw new IllegalStateException("unwritten");
	}

	public static void announce(Row row, Emitter emitter) {
		throw new IllegalStateException("unwritten");
	}

	public static void appendTo(Text suffix, Text text) {
		throw new IllegalStateException("unwritten");
	}

	public static void applyStyle(short style, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static void applyStyle(short style, byte current, Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	public static void arrange(GameState state, Brush2 board, Figure scorer, boolean redraw, Cursor cursor) {
		throw new IllegalStateException("unwritten");
	}

	public static void assignRow(Row row, Assignment assignment) {
		throw new IllegalStateException("unwritten");
	}

	public static void attach(Object owner, SoundCue cue) {
		throw new IllegalStateException("unwritten");
	}

	public static void attach(Surface marker, Surface highlight) {
		throw new IllegalStateException("unwritten");
	}

	public static void attachSprite(Sprite sprite, boolean attached, Entity entity) {
		throw new IllegalStateException("unwritten");
	}

	public static void attachTo(Surface handle, Tab tab) {
		throw new IllegalStateException("unwritten");
	}

	public static void attachToLayout(Surface marker, boolean animate, Layout layout) {
		throw new IllegalStateException("unwritten");
	}

	public static Backdrop backdrop() {
		throw new IllegalStateException("unwritten");
	}

	public static void bind(Header header, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void bindItem(MenuItem item, boolean selected, byte style) {
		throw new IllegalStateException("unwritten");
	}

	public static void bindSlot(Object anchor, Attachment attachment) {
		throw new IllegalStateException("unwritten");
	}

	public static void bindText(Text text, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void bindText(Text text, Text target) {
		throw new IllegalStateException("unwritten");
	}

	public static int bitIndex(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static int blend(int color, int amount) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean canContinue(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean canMove(short x, short y, Cursor cursor, int min, int max, Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static int charFlags(short ch) {
		throw new IllegalStateException("unwritten");
	}

	public static int charWidth(short ch, boolean lineStart, boolean lineEnd, Header font) {
		throw new IllegalStateException("unwritten");
	}

	public static short childCount(Shape shape) {
		short count = 0;
		for (Surface child = shape.first; child != null; child = child.next) {
			count++;
		}
		return count;
	}

	public static int classOf(short tile, Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static void clear(byte[] values) {
		throw new IllegalStateException("unwritten");
	}

	public static void clearFrames(Counter2 stack) {
		throw new IllegalStateException("unwritten");
	}

	public static void clearSlot(Slot slot) {
		throw new IllegalStateException("unwritten");
	}

	public static void clearSlot(int id) {
		throw new IllegalStateException("unwritten");
	}

	public static int color(int resourceId) {
		throw new IllegalStateException("unwritten");
	}

	public static void commit(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static void commit(boolean done, Entry entry) {
		throw new IllegalStateException("unwritten");
	}

	public static void commitRows(RowSet rowSet) {
		throw new IllegalStateException("unwritten");
	}

	public static Text concat(Text first, Text second) {
		throw new IllegalStateException("unwritten");
	}

	public static void configure(int mode, short style, Counter counter) {
		throw new IllegalStateException("unwritten");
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
		throw new IllegalStateException("unwritten");
	}

	public static int countAt(short square, GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static short countItems(Text items) {
		throw new IllegalStateException("unwritten");
	}

	public static int countTokens(Pair pair) {
		throw new IllegalStateException("unwritten");
	}

	public static void cue(int id, Clip clip) {
		throw new IllegalStateException("unwritten");
	}

	public static void cue(int id, int channel, Backdrop backdrop) {
		throw new IllegalStateException("unwritten");
	}

	public static Machine current(ExecFrame frame) {
		return frame.machines[frame.index];
	}

	public static Entry currentEntry() {
		throw new IllegalStateException("unwritten");
	}

	public static short currentSquare(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static Trigger currentTrigger() {
		throw new IllegalStateException("unwritten");
	}

	public static void deleteChars(int start, int count, Text text) {
		throw new IllegalStateException("unwritten");
	}

	public static Dialog dialog() {
		throw new IllegalStateException("unwritten");
	}

	public static int difficulty() {
		throw new IllegalStateException("unwritten");
	}

	public static int directionOf(int index, Playlist playlist, Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void dispatch(InputHandler handler, boolean pressed) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean drawChar(short ch, int x, int y, FontMetrics metrics, Surface surface, Clip clip) {
		throw new IllegalStateException("unwritten");
	}

	public static short drawGlyph(Codec codec, Vector2D rects, int index, short x, short y, boolean first, Table table) {
		throw new IllegalStateException("unwritten");
	}

	public static void drawInView(short x, short y, short width, short height, int color, Object source, boolean clip, ScrollView view) {
		throw new IllegalStateException("unwritten");
	}

	public static void emit(Pipeline pipeline, int index) {
		throw new IllegalStateException("unwritten");
	}

	public static Surface entryAt(int index, Text[] entries) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean equalArrays(short[] first, short[] second) {
		return java.util.Arrays.equals(first, second);
	}

	public static int evaluate(Brush brush, short from, short to, int kind, int bias, Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static int findKerning(short previous, short code, Table table) {
		throw new IllegalStateException("unwritten");
	}

	public static void flush() {
		throw new IllegalStateException("unwritten");
	}

	public static void focus(int index, Focusable focusable) {
		throw new IllegalStateException("unwritten");
	}

	public static Counter2 focused() {
		throw new IllegalStateException("unwritten");
	}

	public static int frameBase(short tile, int kind, Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static Actor getActor(Pipeline pipeline, int index) {
		return (Actor) BoardUtil.getSlotValue(index, pipeline);
	}

	public static short getAskedTotal(Statistics stats) {
		throw new IllegalStateException("unwritten");
	}

	public static Card[] getCards(Game game) {
		throw new IllegalStateException("unwritten");
	}

	public static int getCategory(short square, Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static Surface getCurrent() {
		throw new IllegalStateException("unwritten");
	}

	public static Display2 getDisplay() {
		throw new IllegalStateException("unwritten");
	}

	public static short getHomeSquare(Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static Object getImage(Pipeline pipeline, int index) {
		return BoardUtil.getSlotValue(index, pipeline);
	}

	public static short getLineHeight(Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static int getMetric(int index, FontMetrics metrics) {
		throw new IllegalStateException("unwritten");
	}

	public static short getNeighbour(short square, int index, Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static int getNeighbourCount(short square, Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static Node getNode(Frame frame) {
		return frame.node;
	}

	public static int getOffset(int value, int kind) {
		throw new IllegalStateException("unwritten");
	}

	public static Opcode[] getOpcodes() {
		throw new IllegalStateException("unwritten");
	}

	public static Pipeline getPipeline(int id) {
		throw new IllegalStateException("unwritten");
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

	public static Surface getScrollEnd(Box box) {
		throw new IllegalStateException("unwritten");
	}

	public static int getSlot(Contestant contestant) {
		throw new IllegalStateException("unwritten");
	}

	public static int getStat(int index, int kind) {
		throw new IllegalStateException("unwritten");
	}

	public static Display2 getView(Table table) {
		throw new IllegalStateException("unwritten");
	}

	public static void goTo(int target, Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static int grade(short score, int goal) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hasGlyph(int player, Glyph[] glyphs) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hasMoves(short square, GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hasRolled(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hasSave(Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static void highlight(short square, GameState state, Figure scorer, Cursor cursor) {
		throw new IllegalStateException("unwritten");
	}

	public static Surface hint() {
		throw new IllegalStateException("unwritten");
	}

	public static boolean hitTest(short x, short y, Trigger trigger, int min, int max, Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static int indexOf(Entry entry) {
		throw new IllegalStateException("unwritten");
	}

	public static int indexOf(Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static void initHandler(Handler handler) {
		throw new IllegalStateException("unwritten");
	}

	public static void initPanel(ScorePanel panel) {
		throw new IllegalStateException("unwritten");
	}

	public static void invalidate(Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isActive(int id) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isAutoState(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isAvailable(Text product, Category category) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isBusy() {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isCenterSquare(short square) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isClosed(Dialog dialog) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isDelimiter(short[] chars, int position, int count, Pair pair) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isDone(int id, Backdrop backdrop) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isFinal(int outcome) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isFinished(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isGameOver(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isHuman(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isInside(Widget container, Widget widget) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isLoaded(MessageView view) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isLoaded(Renderer renderer) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isLoaded(Resource resource) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isMultiplayer(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isOver(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isOwned(short square, GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean isRanked(GameState game) {
		throw new IllegalStateException("unwritten");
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
		throw new IllegalStateException("unwritten");
	}

	public static boolean launch(Text url, boolean exit, Registry registry) {
		throw new IllegalStateException("unwritten");
	}

	public static void layout(Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	public static void layout(short left, short top, short width, short height, Cursor2 cursor) {
		throw new IllegalStateException("unwritten");
	}

	public static int leftOf(Path path) {
		throw new IllegalStateException("unwritten");
	}

	public static int lengthOf(Buffer buffer) {
		throw new IllegalStateException("unwritten");
	}

	public static int lengthOf(Text text) {
		return text.length;
	}

	public static Text levelText(int level, Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static int limitOf(boolean upper, Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static void linkParts(Sprite sprite, Layer layer) {
		throw new IllegalStateException("unwritten");
	}

	public static void load(Resource resource, PathData path) {
		throw new IllegalStateException("unwritten");
	}

	public static void loadEntry(boolean now, MessageView view) {
		throw new IllegalStateException("unwritten");
	}

	public static void loadPath(Resource resource, Path path) {
		throw new IllegalStateException("unwritten");
	}

	public static Renderer loadRenderer(int skin) {
		throw new IllegalStateException("unwritten");
	}

	public static Resource loadResource(int id) {
		throw new IllegalStateException("unwritten");
	}

	public static SaveData loadSave(int index, Object owner) {
		throw new IllegalStateException("unwritten");
	}

	public static void lock() {
		Machine.threadDepth[(Thread.currentThread() == Machine.runner.thread ? 1 : 0)]++;
	}

	public static void markChanged(int index) {
		throw new IllegalStateException("unwritten");
	}

	public static void markLoaded(boolean reload, Glyph glyph) {
		throw new IllegalStateException("unwritten");
	}

	public static boolean matchesAt(short[] chars, int position, int count, Splitter splitter) {
		throw new IllegalStateException("unwritten");
	}

	public static int measure(boolean primary, Tally tally) {
		throw new IllegalStateException("unwritten");
	}

	public static void measure(short[] result, Surface item, boolean end, Shape content) {
		throw new IllegalStateException("unwritten");
	}

	public static int measure(Text text, int start, int length, boolean lineEnd, Font font) {
		throw new IllegalStateException("unwritten");
	}

	public static int measureText(Text text, int start, int length, boolean lineEnd, Header font) {
		throw new IllegalStateException("unwritten");
	}

	public static void moveCursor(Cursor cursor) {
		throw new IllegalStateException("unwritten");
	}

	public static Canvas3 newCanvas() {
		throw new IllegalStateException("unwritten");
	}

	public static int nextRandom(boolean small) {
		throw new IllegalStateException("unwritten");
	}

	public static int nextSelection(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static int nextStep(ExecFrame frame) {
		throw new IllegalStateException("unwritten");
	}

	public static void openBlock(int block, Buffer reader) {
		throw new IllegalStateException("unwritten");
	}

	public static int outcome(GameState game) {
		throw new IllegalStateException("unwritten");
	}

	public static Overlay overlay() {
		throw new IllegalStateException("unwritten");
	}

	public static Palette palette() {
		throw new IllegalStateException("unwritten");
	}

	public static void pause(int duration) {
		throw new IllegalStateException("unwritten");
	}

	public static int pickCell(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static void place(int mask, int value, Segment segment) {
		throw new IllegalStateException("unwritten");
	}

	public static void placeRow(short square, short facing, int order, Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static void placeText(Text text, short left, short top, short width, short height, Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static int playerIndex(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static void post(int code, BoardUtil board) {
		throw new IllegalStateException("unwritten");
	}

	public static void postEvent(EventHandler target, int code, int value, EventHandler source) {
		throw new IllegalStateException("unwritten");
	}

	public static void postEvent(int event, ExecFrame frame) {
		throw new IllegalStateException("unwritten");
	}

	public static void prepare(ExecFrame frame) {
		throw new IllegalStateException("unwritten");
	}

	public static void pushFrame(Frame frame, Counter2 stack) {
		throw new IllegalStateException("unwritten");
	}

	public static short[] readArray(int length, Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	public static byte readByte(ByteStream stream) {
		throw new IllegalStateException("unwritten");
	}

	public static byte readByte(SaveData data) {
		throw new IllegalStateException("unwritten");
	}

	public static short[] readChars(short length, Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	public static void readCompact(Pipeline pipeline, Slot slot) {
		throw new IllegalStateException("unwritten");
	}

	public static Object readEntry(Canvas2 in) {
		throw new IllegalStateException("unwritten");
	}

	public static byte readFlag(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	public static void readFully(byte[] buffer, int offset, int length, Buffer input) {
		throw new IllegalStateException("unwritten");
	}

	public static Gauge readGauge(Pipeline pipeline, int index) {
		return (Gauge) BoardUtil.getSlotValue(index, pipeline);
	}

	public static int readIcon(Pipeline pipeline, int index) {
		throw new IllegalStateException("unwritten");
	}

	public static int readInt(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Canvas2 in, byte[] data) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Header header) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Slot slot) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(Pipeline pipeline, Track track) {
		throw new IllegalStateException("unwritten");
	}

	public static void readInto(SaveData data, Text values) {
		throw new IllegalStateException("unwritten");
	}

	public static MenuItem readItem(Pipeline pipeline, int index) {
		return (MenuItem) BoardUtil.getSlotValue(index, pipeline);
	}

	public static int readLength(Resource resource) {
		throw new IllegalStateException("unwritten");
	}

	public static short readValue(SaveData data) {
		throw new IllegalStateException("unwritten");
	}

	public static int rebuild(int state, BoardUtil board) {
		throw new IllegalStateException("unwritten");
	}

	public static void refresh() {
		throw new IllegalStateException("unwritten");
	}

	public static void refresh(Brush2 board) {
		throw new IllegalStateException("unwritten");
	}

	public static void refresh(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void refresh(boolean multiline, Field field) {
		throw new IllegalStateException("unwritten");
	}

	public static void refresh(boolean shown, Tab tab) {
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

	public static void release(Object object) {
		throw new IllegalStateException("unwritten");
	}

	public static void removeChild(Widget widget, Container parent) {
		throw new IllegalStateException("unwritten");
	}

	public static void removeClip(SoundClip clip, SoundClip[] clips) {
		throw new IllegalStateException("unwritten");
	}

	public static void reparent(Shape child, Shape parent) {
		throw new IllegalStateException("unwritten");
	}

	public static void repeatEntry(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void resetClassic(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static void resetCursor(GameState state, Figure scorer, Cursor cursor) {
		throw new IllegalStateException("unwritten");
	}

	public static void resetLayout(boolean active, boolean animate, Layout layout) {
		throw new IllegalStateException("unwritten");
	}

	public static void resetPaths(Text[] paths, int capacity) {
		throw new IllegalStateException("unwritten");
	}

	public static void resetRows(RowSet rowSet) {
		throw new IllegalStateException("unwritten");
	}

	public static void resetTimer() {
		throw new IllegalStateException("unwritten");
	}

	public static void resetTurn(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static void resizeLines(Text lines, int count) {
		throw new IllegalStateException("unwritten");
	}

	public static int resolveId(int id, int requested, Shape shape) {
		throw new IllegalStateException("unwritten");
	}

	public static void resumeAudio(boolean playing) {
		throw new IllegalStateException("unwritten");
	}

	public static void reveal(Shape shape) {
		throw new IllegalStateException("unwritten");
	}

	public static void rewind(int elapsed) {
		throw new IllegalStateException("unwritten");
	}

	public static int rowTotal(RowSet rowSet) {
		throw new IllegalStateException("unwritten");
	}

	public static void save(Settings settings) {
		throw new IllegalStateException("unwritten");
	}

	public static int saveIndex(Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static void saveSession(Store session) {
		throw new IllegalStateException("unwritten");
	}

	public static void schedule(int id, int speed, int offset, boolean loop, Canvas3 canvas) {
		throw new IllegalStateException("unwritten");
	}

	public static short scoreOf(Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static short scoreOf(Records records) {
		throw new IllegalStateException("unwritten");
	}

	public static void scrollTo(short x, short y, Shape shape) {
		throw new IllegalStateException("unwritten");
	}

	public static int selectedId(Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static void sendEvent(MenuItem target, int code, int value, MenuItem source) {
		throw new IllegalStateException("unwritten");
	}

	public static void setAnimation(int mode, short animation, Panel panel) {
		throw new IllegalStateException("unwritten");
	}

	public static void setAudio(boolean enabled, AudioManager audio) {
		throw new IllegalStateException("unwritten");
	}

	public static void setCaption(Text text, TitleBox title) {
		throw new IllegalStateException("unwritten");
	}

	public static void setContent(Object icon, Badge badge) {
		throw new IllegalStateException("unwritten");
	}

	public static void setFrame(int frame, int flags, Indicator indicator) {
		throw new IllegalStateException("unwritten");
	}

	public static void setHighlighted(boolean highlighted, Tab tab) {
		throw new IllegalStateException("unwritten");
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
		throw new IllegalStateException("unwritten");
	}

	public static void setLineEnd(Text lines, int line, int end) {
		lines.values[line * 3 + 1] = end;
	}

	public static void setModal(boolean modal, Dialog dialog) {
		throw new IllegalStateException("unwritten");
	}

	public static void setMode(int mode) {
		throw new IllegalStateException("unwritten");
	}

	public static void setMuted(boolean muted) {
		throw new IllegalStateException("unwritten");
	}

	public static void setOutcome(boolean correct, GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static void setPage(int page, Panel panel) {
		throw new IllegalStateException("unwritten");
	}

	public static void setPaused(boolean paused) {
		throw new IllegalStateException("unwritten");
	}

	public static void setPosition(short x, short y, Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	public static void setSheet(Sheet sheet, Bitmap bitmap) {
		throw new IllegalStateException("unwritten");
	}

	public static void setSlot(int index, int value, int count, Contestant contestant) {
		throw new IllegalStateException("unwritten");
	}

	public static void setText(Text text, Banner banner) {
		throw new IllegalStateException("unwritten");
	}

	public static void setText(Text text, Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static void setTextFlags(int flags, Label label) {
		throw new IllegalStateException("unwritten");
	}

	public static void setTitle(Text title, Anchor anchor) {
		throw new IllegalStateException("unwritten");
	}

	public static void setTitle(Text title, Counter counter) {
		throw new IllegalStateException("unwritten");
	}

	public static void show(Brush2 board) {
		throw new IllegalStateException("unwritten");
	}

	public static void show(Emitter emitter) {
		throw new IllegalStateException("unwritten");
	}

	public static void showDialog(boolean now, Dialog dialog) {
		throw new IllegalStateException("unwritten");
	}

	public static void showFigure(short square, GameState state, Figure figure, Trigger trigger) {
		throw new IllegalStateException("unwritten");
	}

	public static void showPlayer(boolean shown, Player player) {
		throw new IllegalStateException("unwritten");
	}

	public static void showPrompt(int index, int style, Banner banner) {
		throw new IllegalStateException("unwritten");
	}

	public static void showText(Text text, Cursor2 cursor) {
		throw new IllegalStateException("unwritten");
	}

	public static void signal(int state, Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void slideRow(Row row, int index, int mode, int duration, Widget board) {
		throw new IllegalStateException("unwritten");
	}

	public static Slot[] slotsOf(Row row) {
		throw new IllegalStateException("unwritten");
	}

	public static int stageOf(GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static int stateOf(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void step(Counter2 stack) {
		throw new IllegalStateException("unwritten");
	}

	public static void stop(Sound sound) {
		throw new IllegalStateException("unwritten");
	}

	public static int storedFlags(short tile, Brush brush) {
		throw new IllegalStateException("unwritten");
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
	public static int brushValue;
	public static CacheEntry[] cache;
	public static Object cached;
	public static int[] chanceBonus;
	public static Channel[] channels;
	public static short clipX;
	public static short clipY;
	public static short clipW;
	public static short clipH;
	public static boolean collectGarbage;
	public static Display2 context;
	public static Counter[] counters;
	public static RowSet current;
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
	public static MainCanvas loader;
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
	public static Display2 root;
	public static boolean rowAnimated;
	public static MainCanvas runner;
	public static int[] scaleTable;
	public static Scene scene;
	public static int[] scoreThresholds;
	public static Screen screen;
	public static short scrollLimitX;
	public static short scrollLimitY;
	public static short scrollVelX;
	public static short scrollVelY;
	public static short scrollX;
	public static short scrollY;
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

	public static void syncChild(Surface child, Shape parent) {
		throw new IllegalStateException("unwritten");
	}

	public static void syncParent(Surface child, Shape parent) {
		throw new IllegalStateException("unwritten");
	}

	public static int takeResult(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static Tally tallyFor(int key) {
		throw new IllegalStateException("unwritten");
	}

	public static short targetCell(Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static int targetOf(BoardUtil_I target) {
		throw new IllegalStateException("unwritten");
	}

	public static int targetOf(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static Text textFor(Surface surface, int id) {
		throw new IllegalStateException("unwritten");
	}

	public static int tick(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static Ticker ticker() {
		throw new IllegalStateException("unwritten");
	}

	public static Text toText(String value) {
		throw new IllegalStateException("unwritten");
	}

	public static void trigger(int id, int speed, boolean loop) {
		throw new IllegalStateException("unwritten");
	}

	public static void trigger(int id, boolean loop, Clip clip) {
		throw new IllegalStateException("unwritten");
	}

	public static void truncate(int length, Text path) {
		throw new IllegalStateException("unwritten");
	}

	public static int typeOf(short square) {
		throw new IllegalStateException("unwritten");
	}

	public static void unlink(Surface child, Shape parent) {
		throw new IllegalStateException("unwritten");
	}

	public static void unload(Renderer renderer) {
		throw new IllegalStateException("unwritten");
	}

	public static void unload(Resource resource) {
		throw new IllegalStateException("unwritten");
	}

	public static int updateFrame(Machine machine) {
		throw new IllegalStateException("unwritten");
	}

	public static void updateIndicator(boolean shown, boolean animate, Indicator indicator) {
		throw new IllegalStateException("unwritten");
	}

	public static void updatePages(boolean visible, GameState state) {
		throw new IllegalStateException("unwritten");
	}

	public static void updateRow(Row row, int index, Motion motion) {
		throw new IllegalStateException("unwritten");
	}

	public static short valueAt(int index, Text path) {
		throw new IllegalStateException("unwritten");
	}

	public static void waitTicks(int ticks) {
		throw new IllegalStateException("unwritten");
	}

	public static Counter2 widgetAt(Surface surface, int id) {
		throw new IllegalStateException("unwritten");
	}

	public static short wordAt(int offset, Brush brush) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeByte(byte value, ByteStream stream) {
		byte[] bytes = stream.scratch;
		bytes[0] = value;
		BoardUtil.writeBytes(bytes, 1, stream);
	}

	public static void writeByte(byte value, Record record) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeByte(byte value, SaveData data) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeCount(int count, SaveData data) {
		throw new IllegalStateException("unwritten");
	}

	public static SessionView viewOf(Store session) {
		throw new IllegalStateException("unwritten");
	}

	public static int widthOf(Surface surface) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeData(Record record, byte[] data) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeFrom(SaveData data, Text values) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeInt(int value, Record record) {
		throw new IllegalStateException("unwritten");
	}

	public static void writeText(Record record, Text text) {
		throw new IllegalStateException("unwritten");
	}
}
