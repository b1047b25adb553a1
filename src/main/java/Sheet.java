/**
 * Holds short indices and an origin Point.
 */
public class Sheet {
	public short[] indices;
	public Point origin;
}
