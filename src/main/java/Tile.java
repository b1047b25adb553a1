import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Tile extends Layer {
	public int frame;
	public Palette palette;

	// The arrows' art is missing: a scroll arrow (frames 3l..3l+2 for arrow l: left, right, up,
	// down) is its character in the device font, white when idle, yellow while held, grey when the
	// view can't go that way. Arrows show only while the board is being scrolled (step 20 shows
	// and hides them, BoardUtil.setScrollArrowsVisible).
	public static final String ARROWS = "<>^v";

	public void paint(PaintTarget g) {
		Graphics gr = g.graphics;
		// Without a Graphics there is nothing to draw on.
		if (gr == null) {
			return;
		}
		// Frame 3a + s holds state s and arrow a; frame 7 is the up arrow while held.
		int state = this.frame % 3;
		int arrow = this.frame / 3 % 4;
		gr.setColor(state == 0 ? 0xffffff : state == 1 ? 0xffd040 : 0x606060);
		gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// Centred across the tile, its top at y.
		gr.drawChar(ARROWS.charAt(arrow), this.x + this.width / 2, this.y, Graphics.TOP | Graphics.HCENTER);
	}
}
