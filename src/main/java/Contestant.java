public class Contestant {
	public int slot;
	public int moves;
	public int square;
	public int streak;
	public int homeSquare;
	public int correctCount;
	public int type;
	public int level;
	public boolean ready;
	public boolean[] wedges;
	public int[] flags;
	public int[] limits;
	public byte[] history;
	public byte[] answers;
	public Text name;

	public Contestant() {
		this.wedges = new boolean[6];
		this.flags = new int[4];
		this.limits = new int[4];
		this.history = new byte[6];
		this.answers = new byte[6];
	}
}
