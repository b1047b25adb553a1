public class Display2 {
	public boolean enabled;
	public trivialpursuit midlet;
	public Screen screen;
	public Settings settings;
	public View view;
	public Frame frame;
}
