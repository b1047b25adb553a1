/**
 * Holds its points as a short array.
 */
public class PathData {
	public short[] points;
}
