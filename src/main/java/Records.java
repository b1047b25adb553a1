// The records are the statistics: bests are the history of the 25 stages.
public class Records extends Statistics {
	public int[] bests;

	public Records() {
		this.bests = this.history;
	}
}
