public class Trigger extends MessageView {
	public Indicator indicator;
	public Pipeline pipeline;

	// Whether it takes part (its choices can be made).
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Invalidated even when the value does not change.
		Machine.invalidate(this);
	}

	public boolean enabled;
}
