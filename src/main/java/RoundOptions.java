/**
 * Holds four flags, a result code and a last slot number.
 */
public class RoundOptions {
	public boolean active;
	public boolean strict;
	public boolean enabled;
	public boolean locked;
	public int resultCode;
	public int lastSlot;
}
