public class Grid {
	public int positionOf(short id) {
		throw new IllegalStateException("unwritten");
	}

	public int anchorOf(short id) {
		throw new IllegalStateException("unwritten");
	}
}
