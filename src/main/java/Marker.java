/**
 * Container with one int field, flags; Slot keeps one as its marker.
 */
public class Marker extends Container {
	public int flags;
}
