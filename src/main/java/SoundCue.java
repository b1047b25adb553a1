public class SoundCue {
	public Object owner;
	public Sound sound;
	public boolean paused;
	public boolean restart;
	public SoundCue track;
}
