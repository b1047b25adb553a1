/**
 * ByteStream with a state, table and buffer, plus counted arrays of linked pipelines, exported
 * values and slot objects.
 */
public class Pipeline extends ByteStream {
	public byte state;
	public Table table;
	public int index;
	public Buffer buffer;
	public int mark;
	public int linkCount;
	public Pipeline[] links;
	public int exportCount;
	public Object[] values;
	public int slotCount;
	public Object[] objects;
	public int cursor;
	public int progress;
}
