/**
 * A drawable element with short position, size, base and translate offsets, a visibility flag, a
 * style byte, a parent Container and a next Surface link. paint draws nothing here. refreshBounds,
 * visibilityChanged and setAttached each end in Machine.invalidate(this), so every such change is
 * passed on for repainting. The frame count and frame-size queries throw IllegalStateException
 * unless a subclass overrides them.
 */
public class Surface {
	public short x;
	public short y;
	public short width;
	public short height;
	public short baseX;
	public short baseY;
	public short translateX;
	public short translateY;
	public boolean visible;
	public byte style;
	public Container parent;
	public Surface next;

	public void paint(PaintTarget g) {
	}

	public void refreshBounds() {
		Machine.invalidate(this);
	}

	public void visibilityChanged() {
		Machine.invalidate(this);
	}

	// It joins (true) or leaves the screen's tree: it is painted there, or no longer.
	public void setAttached(boolean attached) {
		visibilityChanged();
	}

	public int getFrameCount() {
		throw new IllegalStateException("unwritten");
	}

	public short getFrameWidth(int frame) {
		throw new IllegalStateException("unwritten");
	}

	public short getFrameHeight(int frame) {
		throw new IllegalStateException("unwritten");
	}
}
