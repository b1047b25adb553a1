// The game screen's square locator (playlist item 0).
public class SquareLocator extends Grid {
	public int locate(short square) {
		return toScreen(square);
	}

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
