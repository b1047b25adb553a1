/**
 * Container with selected and pressed flags and a kind byte; panels, scenes and players hold
 * these.
 */
public class MenuItem extends Container {
	public boolean selected;
	public boolean pressed;
	public byte kind;
}
