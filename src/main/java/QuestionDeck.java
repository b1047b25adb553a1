/**
 * Mask forming a tree of decks through its children and branches arrays, with a source resource, a
 * key with low and high shorts, raw data bytes and surface parts.
 */
public class QuestionDeck extends Mask {
	public Resource source;
	public int cycle;
	public int previousCycle;
	public int offset;
	public int cursor;
	public int category;
	public byte kind;
	public short key;
	public short low;
	public short high;
	public Object payload;
	public byte[] data;
	public QuestionDeck[] children;
	public QuestionDeck[] branches;
	public Surface[] parts;
}
