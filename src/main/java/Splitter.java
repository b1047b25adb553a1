/**
 * Holds a source text, a separator text and a position.
 */
public class Splitter {
	public Text source;
	public Text separator;
	public int pos;
}
