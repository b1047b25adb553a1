/**
 * Holds a single int whose bits are packed together.
 */
public class PackedValue {
	public int bits;
}
