public class Label extends Shape {
	public Text text;
	public int length;
	public int limit;
	public short caret;
	public Header font;
	public byte textAlign;
	public int textFlags;
	public int lines;
}
