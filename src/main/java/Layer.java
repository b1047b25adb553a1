public class Layer extends Surface {
	public Sheet sheet;

	public void read(Pipeline pipeline) {
		throw new IllegalStateException("unwritten");
	}
}
