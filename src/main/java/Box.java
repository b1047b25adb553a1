public class Box extends Shape {
	public short posX;
	public Canvas1 nextArrow;
	public Canvas1 prevArrow;
	public Shape content;
	public int itemCount;
}
