/**
 * Widget with a type, an id, first and last child surfaces, margins, a resource and a cache;
 * Path.build brings appliedRevision up to revision.
 */
public class Shape extends Widget {
	public byte type;
	public int id;
	public Surface first;
	public Surface last;
	public short marginX;
	public short marginY;
	public short posY;
	public int revision;
	public int appliedRevision;
	public Resource resource;
	public CacheEntry cache;
	public short square;
	public BoardData board;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	/**
	 * A shape paints only its children, through BoardUtil.paintChildren.
	 */
	public void paint(PaintTarget g) {
		BoardUtil.paintChildren(g, this);
	}
}
