/**
 * The game screen's status entry: Machine.buildScene fills in its pipeline, two paths, three
 * items, three answer tabs, anchor, caption and target frame.
 */
public class Entry extends Trigger {
	public Path mainPath;
	public Path altPath;
	public int[] frames;
	public Surface bounds;
	public Anchor anchor;
	public Caption caption;
	public Shape toolbar;
	public Field summary;
	public Tab[] tabs;
	public Surface[] items;
	public Frame target;

	public Entry(int width, int height) {
	}
}
