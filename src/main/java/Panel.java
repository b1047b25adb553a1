/**
 * Container for a panel: frame, arrow type, tint, speed, header and body items, tabs and caption;
 * NoticePanel overrides setOpen.
 */
public class Panel extends Container {
	public int frame;
	public byte arrowType;
	public short tint;
	public short speed;
	public MenuItem header;
	public MenuItem body;
	public Tab[] tabs;
	public Caption caption;

	public void setOpen(boolean open) {
		throw new IllegalStateException("unwritten");
	}
}
