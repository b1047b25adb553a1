public class ResultsPanel {
	public Surface surface;
	public Label label;
	public short left;
	public short top;
	public short width;
	public short height;
	public boolean enabled;

	// The results panel is enabled (select and back close it) and shown, or hidden.
	public void setVisible(boolean visible) {
		// enabled follows visible, so a hidden panel takes neither select nor back.
		this.enabled = visible;
		BoardUtil.setActive(visible, this.surface);
	}
}
