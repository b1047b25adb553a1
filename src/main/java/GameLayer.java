public class GameLayer extends Clock {

	public void add(Surface node) {
		throw new IllegalStateException("unwritten");
	}

	public void remove(Object item) {
		throw new IllegalStateException("unwritten");
	}

	public void advance(int time, int delta) {
		throw new IllegalStateException("unwritten");
	}
}
