/**
 * Widget for one screen: type, tick count, focused widget, event handler, clock, effect owner and
 * content, with a start(mode) entry.
 */
public class Screen extends Widget {
	public int type;
	public int ticks;
	public Widget focus;
	public boolean shown;
	public EventHandler handler;
	public Clock clock;
	public EffectOwner effectOwner;
	public Widget content;
	public int number;

	public void start(int mode) {
		throw new IllegalStateException("unwritten");
	}
}
