public class SessionView {
	public Panel panel;
	public Indicator indicator;
	public Entry entry;
	public Dialog dialog;
}
