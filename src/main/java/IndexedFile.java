/**
 * Names an archive index and keeps its buffer and offsets; Machine.loadResource points one at the
 * pack index.
 */
public class IndexedFile {
	public Text source;
	public Buffer buffer;
	public int[] offsets;
}
