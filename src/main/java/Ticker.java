/**
 * Holds a byte state and an elapsed count, with no behaviour.
 */
public class Ticker {
	public byte state;
	public int elapsed;
}
