public class Settings extends Preferences {
	public boolean muted;
	public int volume;
	public AppDisplay[] fonts;
	public SoundClip[] clips;
	public Registry registry;
	public Overlay screen;

	// Until the start-up question is answered the sound is off and vibration on; a kept choice
	// replaces them.
	public Settings() {
		this.muted = true;
		this.volume = 65536;
		this.vibration = true;
		this.clips = new SoundClip[24];
		// The defaults have to be set before Machine.load, or they would overwrite a loaded
		// choice.
		Machine.load(this);
	}
}
