// The board's players' pies: a marker for each row, and the highlight of the wedge being won.
public class PlayerBoard extends Handler {
	public Surface[] markers;
	public Surface highlight;
}
