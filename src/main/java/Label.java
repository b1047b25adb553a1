public class Label extends Container {
	public Text text;
	public int length;
	public int limit;
	public short caret;
	public FontFace font;
	public byte textAlign;
	public int textFlags;
	public int lines;

	// The colour of the label's text, and the colour its box is filled with first (-1: none).
	public int color = 0xffffff;
	/**
	 * -1 leaves the box unfilled.
	 */
	public int fill = -1;

	public void paint(PaintTarget g) {
		BoardUtil.paintLabel(g, this);
	}
}
