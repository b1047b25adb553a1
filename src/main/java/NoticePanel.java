// The panel of the game screen's probe: opening it shows the probe's message `text` (of pack 22),
// closing it takes the probe's message down.
public class NoticePanel extends Panel {
	public Probe probe;
	public int text;

	public void setOpen(boolean open) {
		if (open) {
			Machine.showPrompt(this.text, 0, Machine.getNode(BoardUtil.getMenu()).banner);
		} else {
			BoardUtil.setActive(false, this.probe);
		}
	}
}
