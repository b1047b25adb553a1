public class Figure extends Projector {
	public int locate(short square) {
		throw new IllegalStateException("unwritten");
	}

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
