public class Statistics {
	public int[] correct;
	public int[] asked;
	public int timeouts;
	public int[] totals;
	public int[] history;
}
