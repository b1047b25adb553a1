public class Modifier {
	public boolean enabled;
	public int level;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}

	// The level takes effect now, moved by x and y (applied is the level in force).
	public void apply(int x, int y) {
		// Example: with level 5, apply(2, 3) sets applied to 10. The level itself is unchanged.
		this.applied = this.level + x + y;
	}

	public int applied;
}
