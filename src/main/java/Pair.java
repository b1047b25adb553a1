/**
 * Splitter set up with a source text and its delimiters as separator.
 */
public class Pair extends Splitter {
	public Pair(Text source, Text delimiters) {
		this.source = source;
		this.separator = delimiters;
	}
}
