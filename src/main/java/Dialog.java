import javax.microedition.lcdui.Graphics;

// The question box: the question and its answers (the slots' content), the one picked
// highlighted; once revealed, the right answer shows green and a wrong pick red. It opens for
// the answer (open), and is closed (closed) when the answer has been shown.
public class Dialog extends MessageView {
	public Surface body;
	public Surface border;
	public Field question;
	public Surface list;
	public Surface cursor;
	public Slot[] slots;
	public Panel panel;
	public Surface window;
	public boolean open;
	public boolean closed;
	public boolean revealed;

	// Whether the answer is shown (the right one marked).
	public void setRevealed(boolean revealed) {
		this.revealed = revealed;
		Machine.invalidate(this);
	}

	public void paint(PaintTarget g) {
		BoardUtil.paintDialog(g, this);
	}
}
