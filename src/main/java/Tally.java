/**
 * Holds one array of totals and nothing else.
 */
public class Tally {
	public int[] totals;
}
