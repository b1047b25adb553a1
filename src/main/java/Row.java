public class Row {
	public short square;
	public short shown;
	public short base;
	public short previous;
	public short facing;
	public int delta;
	public int order;
	public int position;
	public boolean[] wedges;
	public int remaining;
	public short categorySquare;
	public int level;
	public Statistics records;
	public int tipsShown;
	public boolean tipsEnabled;
	public short hopFrom;
	public short hopTo;
	public int fromHeight;
	public int toHeight;
	public int status;
	public int[] values;
	public int[] ids;
	public boolean keepSave;
	public int variant;
	public int tallyKey;
	public int type;
	public int size;
	public boolean locked;
	public int token;
	public Cell cell;
	public boolean hidden;
	public int slot;
	public int streak;
	public int correctCount;
	public boolean ready;
	public byte[] history;
	public byte[] answers;
	public Text name;

	// The game slot that the title menu starts (Machine.game.activeRow): four seats, each with
	// values (nonzero when the seat plays) and ids, the id a seat's row is made from: its type
	// (3 a player, 2 the machine), and the machine's level << 2. A new slot seats one player.
	public Row() {
		this.values = new int[4];
		this.ids = new int[4];
		BoardUtil.resetProgress(this);
	}

	// A player's row in a game, made from a seat id; it starts on square base.
	public Row(int base, int index, int id, int kind) {
		this.wedges = new boolean[6];
		this.history = new byte[6];
		this.answers = new byte[6];
		// id & 3 gives the type and id >> 2 the level. For example, id 10 splits into type 2 (the
		// machine) and level 2.
		BoardUtil.resetContestant(id & 3, base, id >> 2, this);
		// token keeps the whole seat id, with type and level together.
		this.token = id;
		// A new row is shown on its starting square and counts that square as its last one.
		this.shown = (short) base;
		this.previous = (short) base;
		this.order = index;
		this.position = index;
		// remaining starts at 6, the number of wedges.
		this.remaining = 6;
		// One record of the row's answers in this game.
		Statistics records = new Statistics();
		this.records = records;
	}

	// Reads what BoardUtil.writeRow writes, in its order.
	public Row(SaveData in, int version) {
		// Each field is read at its place in the stream. Moving or resizing one read makes every
		// field after it wrong.
		this.token = Machine.readByte(in);
		this.type = Machine.readByte(in);
		this.level = Machine.readByte(in);
		this.base = BoardUtil.readShort(in);
		this.square = BoardUtil.readShort(in);
		this.shown = BoardUtil.readShort(in);
		this.previous = BoardUtil.readShort(in);
		this.facing = BoardUtil.readShort(in);
		// categorySquare is stored in one byte, unlike the other squares, which are shorts.
		this.categorySquare = Machine.readByte(in);
		this.order = Machine.readByte(in);
		this.position = Machine.readByte(in);
		// The wedges, one short each (1 won), after their count.
		short[] won = new short[6];
		BoardUtil.readShorts(won, 6, in);
		this.wedges = new boolean[6];
		for (int i = 0; i < 6; i++) {
			// Any value other than 1 reads as not won.
			this.wedges[i] = won[i] == 1;
		}
		this.remaining = Machine.readByte(in);
		this.tipsShown = BoardUtil.readInt(in);
		// A loaded row gets a fresh record, and then its total and values are filled in from the
		// stream.
		Statistics records = new Statistics();
		this.records = records;
		// The row's game record: its total, then its four values after their count.
		records.total = BoardUtil.readShort(in);
		BoardUtil.readInts(records.values, 4, in);
	}
}
