public class Stats {
	public byte mode;
	public int[] hits;
	public int[] misses;
	public int total;
	public int streak;
	public int best;
	public int[] marks;
	public Statistics tracker;
}
