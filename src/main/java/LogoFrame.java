public class LogoFrame extends Frame {
	public int duration;

	public LogoFrame(int type, int style, int duration) {
		super(type, style);
		this.duration = duration;
	}
}
