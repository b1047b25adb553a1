public class Modifier {
	public boolean enabled;
	public int level;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	public void apply(int x, int y) {
		throw new IllegalStateException("unwritten");
	}
}
