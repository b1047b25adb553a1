public class Node extends Container {
	public Context context;
	public Entry entry;
	public Dialog dialog;
	public Banner banner;
	public Badge badge;
	public Bar bar;
	public Probe probe;
	public ResultsPanel cursor;
	public Layout layout;
	public Overlay overlay;
	public Wire wire;
	public Object header;
	public Object background;
	public Object foreground;
	public Object payload;
	// The current player's header (BoardUtil.getEmitter).
	public Emitter emitter;
}
