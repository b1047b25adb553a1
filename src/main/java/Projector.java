public class Projector {
	public int toScreen(short cell) {
		throw new IllegalStateException("unwritten");
	}
}
