// A player's answer statistics and records (bests: the best score of each of the 25 stages). A
// row's game record is one too, so it is a stats Counter.
public class Statistics extends Counter {
	public int[] correct;
	public int[] asked;
	public int timeouts;
	public int[] totals;
	public int[] bests;

	public Statistics() {
		this.correct = new int[6];
		this.asked = new int[6];
		this.totals = new int[4];
		this.bests = new int[25];
		// values gets four entries, which is what Row's loading reads into a record.
		this.values = new int[4];
		BoardUtil.resetStatistics(this);
	}
}
