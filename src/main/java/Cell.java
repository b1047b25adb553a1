/**
 * Field with a caption field of its own; Machine.buildScene gives every row a new Cell.
 */
public class Cell extends Field {
	public Field caption;
}
