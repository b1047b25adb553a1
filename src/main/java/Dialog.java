public class Dialog extends MessageView {
	public Surface body;
	public Surface border;
	public Field items;
	public Surface list;
	public Surface cursor;
	public Slot[] slots;
	public Panel panel;
	public Surface window;

	public void setOpen(boolean open) {
		throw new IllegalStateException("unwritten");
	}
}
