public class Slot extends Surface {
	public int kind;
	public short[] data;
	public Surface icon;
	public Surface badge;
	public Surface label;
	public Surface frame;
	public Surface glow;
	public Marker marker;
	// The answer's text, and where it shows.
	public Field content;
	public Object anchor;
	public Attachment attachment;

	public Slot(int kind) {
		this.kind = kind;
	}
}
