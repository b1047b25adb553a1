public class Anchor extends Shape {
	public Field title;
	public Field subtitle;
	public Canvas1 selected;
	public Canvas1 previous;
}
