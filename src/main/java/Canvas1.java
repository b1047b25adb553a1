/**
 * Surface with an active flag; an Anchor keeps two of them, selected and previous.
 */
public class Canvas1 extends Surface {
	public boolean active;
}
