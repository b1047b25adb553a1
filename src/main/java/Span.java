/**
 * Holds a pair of ints, lower and upper.
 */
public class Span {
	public int lower;
	public int upper;
}
