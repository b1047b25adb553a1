public class Banner {
	public int duration;
	public Border frame;
	public Resource source;
	public Widget anchor;
	public short style;

	// The text a banner shows, and how long (ms) it has shown; duration is in tenths of a second.
	public Field field;
	public int shown;
}
