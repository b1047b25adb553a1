/**
 * Groups counters with a Statistics tracker; the constructor narrows mode to a byte and allocates
 * six hits, six misses and four marks.
 */
public class Stats {
	public byte mode;
	public int[] hits;
	public int[] misses;
	public int total;
	public int streak;
	public int best;
	public int[] marks;
	public Statistics tracker;

	public Stats(int mode, Statistics tracker) {
		this.mode = (byte) mode;
		this.tracker = tracker;
		this.hits = new int[6];
		this.misses = new int[6];
		this.marks = new int[4];
	}
}
