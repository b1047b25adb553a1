public class BoardData {
	public int type;
	public byte[] data;
	public int primary;
	public int secondary;
	public byte color;
	public byte size;

	// Board value of pack 16: the classic board is 0. Its categories are also kept, three bits a
	// square and ten squares an int, in Machine.tileFlags, which getSquareCategory reads for it.
	public BoardData(int value, int type) {
		this.type = type;
		this.data = load(value);
		// The header's first short is the number of squares.
		int count = Machine.wordAt(0, this);
		// Ten squares of three bits fill 30 bits of an int, so 25 squares need (25 + 9) / 10 = 3
		// ints.
		int[] flags = new int[(count + 9) / 10];
		for (short square = 0; square < count; square++) {
			// Square 13 goes in int 1 at bits 9..11. Only the low three bits of the category are
			// kept, so categories 0..7 fit.
			flags[square / 10] |= (Machine.getCategory(square, this) & 7) << (square % 10 * 3);
		}
		// Every board built with this constructor replaces the global table.
		Machine.tileFlags = flags;
	}

	// The board of the level game (value 1 of pack 16): its squares of categories 7 and 8 take
	// the categories first and second (6 is none).
	public BoardData(int first, int second, int type) {
		this.type = type;
		this.primary = first;
		this.secondary = second;
		this.data = load(1);
	}

	// A board is stored as shorts, two bytes each, high byte first: a header of 16 bytes (the
	// number of squares, the target square, the home square), then the offset of each square's
	// record, then the records: x, y (shorts), type, category, the number of neighbours and the
	// neighbours (bytes).
	private static byte[] load(int value) {
		short[] words = (short[]) BoardUtil.getSlotValue(value, Machine.getPipeline(131088));
		byte[] data = new byte[words.length * 2];
		for (int i = 0; i < words.length; i++) {
			// For example, the short 0x1234 becomes the bytes 0x12 then 0x34; Machine.wordAt joins
			// them back.
			data[2 * i] = (byte) (words[i] >> 8);
			data[2 * i + 1] = (byte) words[i];
		}
		return data;
	}
}
