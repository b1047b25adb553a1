public class Emitter extends Container {
	public int cursor;
	public short[] values;
}
