public class Records {
	public int[] totals;
	public int[] bests;
}
