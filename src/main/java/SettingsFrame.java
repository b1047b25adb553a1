public class SettingsFrame extends Frame {
	public SettingsFrame(int type, int style) {
		super(type, style);
	}
}
