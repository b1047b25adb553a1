/**
 * A DataBlock holding codes, params and extras, and the block offsets, Buffer and IndexedFile that
 * pack data is read through.
 */
public class Table extends DataBlock {
	public short[] codes;
	public byte[] params;
	public short extraCount;
	public int[][] extras;
	public Buffer buffer;
	public int[] blocks;
	public IndexedFile file;
	public Text name;
	public int blockSize;
}
