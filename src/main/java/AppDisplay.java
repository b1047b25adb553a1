/**
 * Groups the screen, settings, view and frame that Machine.context hands out; frames take their
 * width and height from its screen.
 */
public class AppDisplay {
	public boolean enabled;
	public trivialpursuit midlet;
	public Screen screen;
	public Settings settings;
	public View view;
	public Frame frame;
}
