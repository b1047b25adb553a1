public class MapFrame extends Frame {
	public MapFrame(int type, int style) {
		super(type, style);
	}
}
