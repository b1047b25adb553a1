public class Handler extends Shape {
	public Object[] patterns;
	public Surface indicator;
	public Segment segment;
}
