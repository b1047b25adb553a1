public class Settings {
	public boolean muted;
	public int volume;
	public Display2[] fonts;
	public SoundClip[] clips;
	public Registry registry;
	public Overlay screen;
}
