public class Banner {
	public int duration;
	public Border frame;
	public Resource source;
	public Widget anchor;
	public short style;
}
