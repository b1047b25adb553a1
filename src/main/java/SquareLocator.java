// The game screen's square locator (item 0 of the scene's context).
public class SquareLocator extends Grid {
	public int locate(short square) {
		return toScreen(square);
	}

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
