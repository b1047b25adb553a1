public class AudioManager {
	public SoundCache cache;
	public SoundChannel[] channels;
	public boolean muted;
	public javax.microedition.media.PlayerListener listener;
}
