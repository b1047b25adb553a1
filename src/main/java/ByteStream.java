/**
 * Byte array with a read position: Machine.readByte takes data[position++] from it, and
 * single-byte writes are staged in the 4-byte scratch.
 */
public class ByteStream {
	public byte[] data;
	public byte[] scratch;
	public int position;
	public int length;
	public int limit;
	public boolean value;
	public boolean changed;

	public ByteStream() {
		this.scratch = new byte[4];
	}

	public ByteStream(int size) {
		this.data = new byte[size];
		this.scratch = new byte[4];
	}
}
