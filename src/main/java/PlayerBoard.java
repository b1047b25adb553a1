public class PlayerBoard {
	public Surface[] markers;
	public Surface highlight;
}
