public class Trigger extends MessageView {
	public Indicator indicator;
	public Pipeline pipeline;

	public void setEnabled(boolean enabled) {
		throw new IllegalStateException("unwritten");
	}
}
