/**
 * Holds a clip, a volume and the cue that voices it.
 */
public class SoundChannel {
	public SoundClip clip;
	public int volume;
	public SoundCue voice;
}
