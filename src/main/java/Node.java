/**
 * Container for the game screen's parts, each in its own field: context, dialog, banner, message
 * box, results panel, dice panel, overlay, layout and more.
 */
public class Node extends Container {
	public Context context;
	public Entry entry;
	public Dialog dialog;
	public Banner banner;
	public Badge badge;
	public Bar bar;
	public MessageBox messageBox;
	public ResultsPanel results;
	public Layout layout;
	public Overlay overlay;
	public DicePanel dicePanel;
	public Object header;
	public Object background;
	public Object foreground;
	public Object payload;
	// The current player's header (BoardUtil.getPlayerHeader).
	public PlayerHeader playerHeader;
}
