public class Emitter extends Shape {
	public int cursor;
	public short[] values;
}
