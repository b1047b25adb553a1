public class Text {
	public int kind;
	public short[] chars;
	public int[] values;
	public int length;
	public int style;

	public Text(int kind) {
		this.kind = kind;
	}

	public Text(int value, int kind) {
	}

	public Text(short[] chars, int kind) {
		this.chars = chars;
		this.kind = kind;
	}

	public Text(Text source, int kind) {
	}

	public Text(int capacity, int increment, int kind) {
	}

	public Text(Text source, int start, int length, int kind) {
	}
}
