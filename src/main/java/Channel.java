/**
 * Modifier, level, pipeline slot, label font and value field; Machine.buildScene makes 24
 * channels, each with its own Modifier.
 */
public class Channel {
	public Modifier modifier;
	public int level;
	public Pipeline pipeline;
	public int slot;
	public FontFace label;
	public Field value;
}
