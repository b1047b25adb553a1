/*
 * Drawing target built on ByteStream: it carries the Graphics, which may be null (MessageBox.paint
 * then draws nothing), plus a mode, an origin and a clip rectangle kept as shorts.
 */
import javax.microedition.lcdui.Graphics;

public class PaintTarget extends ByteStream {
	public Graphics graphics;
	public boolean hasData;
	public short mode;
	public short originX;
	public short originY;
	public boolean noClip;
	public short clipX;
	public short clipY;
	public short clipWidth;
	public short clipHeight;

	public void drawRegion(PaintTarget source, short x, short y, int srcX, int srcY, short width, short height, byte transform) {
		throw new IllegalStateException("unwritten");
	}
}
