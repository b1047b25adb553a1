/**
 * Reads a named file, or a run of files of blockSize bytes each named with their block number,
 * through Machine.openBlock and Machine.readFully.
 */
public class Buffer {
	public int blockSize;
	public int block;
	public int position;
	public java.io.InputStream stream;
	public byte[] scratch;
	public Text name;
	public int length;

	public Buffer(Text name, int blockSize) {
		this.name = name;
		this.blockSize = blockSize;
		this.scratch = new byte[4];
		// Machine.readFully opens a block only when the one before it is used up, so block 0 has
		// to be open before the first read.
		Machine.openBlock(0, this);
	}

	public Buffer(Text name, ByteStream[] leaves, int count, int mode) {
	}
}
