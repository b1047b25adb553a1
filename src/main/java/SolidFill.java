/**
 * Fill whose only field is a single color int.
 */
public class SolidFill extends Fill {
	public int color;
}
