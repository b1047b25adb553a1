/**
 * A cue of a sound: owner, pause, restart and release flags, start, speed and offset.
 */
public class SoundCue {
	public Object owner;
	public Sound sound;
	public boolean paused;
	public boolean restart;
	public SoundCue track;
	public boolean active;
	public boolean release;
	public int start;
	public int speed;
	public int offset;
}
