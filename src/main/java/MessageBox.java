import javax.microedition.lcdui.Graphics;

// The game screen's message box: its box (title, text and icon, placed within
// it), shown while busy; messageId is the id of the message shown (8..18 a help tip, 22 a wedge won).
public class MessageBox extends Toggle {
	public Counter box;
	public int messageId;
	public boolean busy;

	public void paint(PaintTarget g) {
		Counter box = this.box;
		Graphics gr = g.graphics;
		// Nothing is drawn when there is no box, when it is hidden, or when no Graphics is
		// attached to the target.
		if (box == null || !box.visible || gr == null) {
			return;
		}
		gr.setColor(box.fillColor);
		gr.fillRoundRect(box.x, box.y, box.width, box.height, 12, 12);
		gr.setColor(0xffffff);
		// drawRoundRect covers one pixel more than its size, so width - 1 and height - 1 keep the
		// outline on the filled area.
		gr.drawRoundRect(box.x, box.y, box.width - 1, box.height - 1, 12, 12);
		// The box's parts are placed within it.
		gr.translate(box.x, box.y);
		BoardUtil.paintChildren(g, box);
		// The translation is undone so that later painting on g keeps its original origin.
		gr.translate(-box.x, -box.y);
	}
}
