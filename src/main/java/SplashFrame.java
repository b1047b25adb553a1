public class SplashFrame extends Frame {
	public int duration;

	public SplashFrame(int type, int style, int duration) {
		super(type, style);
		this.duration = duration;
	}
}
