public class Channel {
	public Modifier modifier;
	public int level;
	public Pipeline pipeline;
	public int slot;
	public Header label;
	public Field value;
}
