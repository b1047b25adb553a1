public class Path extends Shape {
	public void build() {
		throw new IllegalStateException("unwritten");
	}
}
