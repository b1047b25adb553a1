public class Question {
	public boolean active;
	public boolean ready;
	public boolean pending;
	public boolean locked;
	public int category;
	public int cycle;
	public int offset;
	public int rightAnswer;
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

	public Question() {
		// Texts 0..2 are the answers, text 3 the question.
		this.labels = new Text[4];
		for (int i = 0; i < 4; i++) {
			this.labels[i] = new Text(0);
		}
		// order has one entry per answer, and size 3 matches it.
		this.order = new byte[3];
		this.size = 3;
		// A question is due (the first one is dealt when asked for).
		this.pending = true;
	}
}
