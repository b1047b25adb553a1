public class Position {
	public boolean active;
	public boolean ready;
	public boolean pending;
	public boolean locked;
	public int glyphIndex;
	public int cycle;
	public int offset;
	public int choice;
	public int size;
	public int selected;
	public Text[] labels;
	public byte[] order;
	public int x;
	public int y;
	public int z;
	public int angle;
	public boolean moving;
	public int speed;
	public int heading;
	public boolean visible;
	public boolean loaded;
}
