public class Marker extends Shape {
	public int flags;
}
