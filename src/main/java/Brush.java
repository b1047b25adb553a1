public class Brush {
	public int type;
	public byte[] data;
	public int primary;
	public int secondary;
	public byte color;
	public byte size;

	public Brush(int value, int type) {
	}

	public Brush(int first, int second, int type) {
	}
}
