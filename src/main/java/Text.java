/**
 * Holds a string either as short characters (kind 0) or as int values (any other kind), along with
 * a length, style and growth increment. The int constructor takes the start index that
 * BoardUtil.formatInt returns for a 16-slot buffer and keeps 15 - start characters from it, so a
 * start of 12 gives three. The short[] constructor keeps the given array itself and leaves length
 * at 0. The copy constructor branches on the source's kind: a value text copies its first length
 * values, and a character text is measured up to its zero terminator and handed to
 * BoardUtil.setChars.
 */
public class Text {
	public int kind;
	public short[] chars;
	public int[] values;
	public int length;
	public int style;
	public int increment;

	public Text(int kind) {
		this.kind = kind;
	}

	public Text(int value, int kind) {
		short[] digits = new short[16];
		int start = BoardUtil.formatInt(digits, value);
		BoardUtil.setChars(digits, start, 15 - start, this);
		this.length = 15 - start;
		this.kind = kind;
	}

	public Text(short[] chars, int kind) {
		this.chars = chars;
		this.kind = kind;
	}

	public Text(Text source, int kind) {
		// A text of values (a path of squares) is copied value by value.
		if (source.kind != 0) {
			if (source.values != null) {
				this.values = new int[source.values.length];
				System.arraycopy(source.values, 0, this.values, 0, source.length);
			}
			this.length = source.length;
			this.style = source.style;
			this.kind = kind;
			return;
		}
		this.length = BoardUtil.lengthOfZeroTerminated(source.chars);
		BoardUtil.setChars(source.chars, 0, this.length, this);
		this.kind = kind;
	}

	public Text(int capacity, int increment, int kind) {
		// Room for capacity values (kind != 0) or characters; the text grows by increment.
		if (kind != 0) {
			this.values = new int[capacity];
		} else {
			this.chars = new short[capacity];
		}
		this.increment = increment;
		this.kind = kind;
	}

	public Text(Text source, int start, int length, int kind) {
		BoardUtil.setChars(source.chars, start, length, this);
		this.length = length;
		this.kind = kind;
	}
}
