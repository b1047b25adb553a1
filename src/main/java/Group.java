/**
 * Container with a kind and an array of shapes.
 */
public class Group extends Container {
	public int kind;
	public Shape[] shapes;
}
