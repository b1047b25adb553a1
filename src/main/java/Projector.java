public class Projector extends Surface {
	public int toScreen(short cell) {
		throw new IllegalStateException("unwritten");
	}
}
