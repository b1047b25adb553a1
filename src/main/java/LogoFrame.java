public class LogoFrame extends Frame {
	public int duration;

	public LogoFrame(int type, int pack, int duration) {
		super(type, pack);
		this.duration = duration;
		// Back 0 keeps the back and select keys from closing the logo early.
		this.back = 0;
		this.background = 0;
	}

	// Shown for its duration, then it gives way to the screen below it.
	public void update(int now, int delta) {
		super.update(now, delta);
		// Once elapsed reaches duration the logo closes itself with -76.
		if (this.state == 6 && this.elapsed >= this.duration) {
			close(-76);
		}
	}
}
