public class ByteStream {
	public byte[] data;
	public byte[] scratch;
	public int position;
	public int length;
	public int limit;
	public boolean value;
	public boolean changed;

	public ByteStream() {
	}

	public ByteStream(int size) {
	}
}
