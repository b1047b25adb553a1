public class Buffer {
	public int blockSize;
	public int block;
	public int position;
	public java.io.InputStream stream;
	public byte[] scratch;

	public Buffer(Text name, int blockSize) {
	}

	public Buffer(Text name, ByteStream[] leaves, int count, int mode) {
	}
}
