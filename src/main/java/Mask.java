/**
 * Pages with an auto-height flag and two surfaces, scroller and scroll area.
 */
public class Mask extends Pages {
	public boolean autoHeight;
	public Surface scroller;
	public Surface scrollArea;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
