public class Row {
	public short value;
	public short shown;
	public short base;
	public short previous;
	public short facing;
	public int delta;
	public int order;
	public int position;
	public boolean[] flags;
	public int remaining;
	public short kind;
	public int level;
	public Counter stats;
	public Records records;
	public Counter record;
	public Counter counter;
	public int doneMask;
	public boolean enabled;
	public short originX;
	public short originY;
	public int fromLevel;
	public int toLevel;
	public int status;
	public int[] values;
	public int[] ids;
	public boolean keepSave;
	public int variant;
	public int[] masks;
	public int tallyKey;
	public int type;
	public int size;
	public boolean locked;
	public int token;
	public Cell cell;
	public boolean hidden;
	public int score;

	public Row(int base, int index, int id, int kind) {
	}

	public Row(Canvas2 in, int version) {
	}
}
