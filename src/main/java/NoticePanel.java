// The panel of the game screen's message box: opening it shows the box's message `text` (of pack 22),
// closing it takes the box's message down.
public class NoticePanel extends Panel {
	public MessageBox messageBox;
	public int text;

	public void setOpen(boolean open) {
		if (open) {
			// The prompt goes to the banner of whichever scene is active when the panel opens.
			Machine.showPrompt(this.text, 0, Machine.getNode(BoardUtil.activeScene()).banner);
		} else {
			BoardUtil.setActive(false, this.messageBox);
		}
	}
}
