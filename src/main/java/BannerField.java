// A banner's text on the game screen: laid out across the screen near its top when first painted.
public class BannerField extends Field {
	public boolean laidOut;

	public void paint(PaintTarget g) {
		if (!this.laidOut) {
			// Ten pixels of margin on each side, 36 down from the top of the screen.
			BoardUtil.placeField(10, 36, Machine.context.screen.width - 20, this);
			// Laid out once; Machine.setText clears the flag, so a new text is laid out on its
			// next paint.
			this.laidOut = true;
		}
		super.paint(g);
	}
}
