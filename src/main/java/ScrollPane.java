/**
 * Holds two widgets, a track and a thumb.
 */
public class ScrollPane {
	public Widget track;
	public Widget thumb;
}
