/**
 * Text surface: length counts the characters before the closing 0 (Machine.setText measures it
 * so), with font, wrapping, line layout and colour; BoardUtil.paintField draws it.
 */
public class Field extends Surface {
	public Text text;
	public int length;
	public FontFace font;
	public FontFace header;
	public boolean multiline;
	public boolean keepTrailing;
	public short lineCount;
	public short[] lineWidths;
	public int[] lineRanges;
	public short wrapWidth;
	public int renderMode;
	public int[] cells;
	public short offset;
	public Layout layout;
	public int color;
	public int scroll;

	public void paint(PaintTarget g) {
		BoardUtil.paintField(g, this);
	}
}
