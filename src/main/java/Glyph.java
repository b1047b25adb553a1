public class Glyph extends Mask {
	public Resource source;
	public int cycle;
	public int previousCycle;
	public int offset;
	public int cursor;
	public int set;
	public byte kind;
	public short key;
	public short low;
	public short high;
	public Object payload;
	public byte[] data;
	public Glyph[] children;
	public Glyph[] branches;
	public Surface[] parts;
}
