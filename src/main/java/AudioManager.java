import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class AudioManager implements PlayerListener {
	public SoundCache cache;
	public SoundChannel[] channels;
	public boolean muted;
	public PlayerListener listener;

	// Each channel holds one effect's clip and its run (the cue, whose sound is that clip).
	public AudioManager(int count) {
		this.cache = new SoundCache();
		this.listener = this;
		this.channels = new SoundChannel[count];
		for (int id = 0; id < count; id++) {
			SoundChannel channel = new SoundChannel();
			channel.clip = new SoundClip();
			channel.volume = 1;
			channel.voice = new SoundCue();
			channel.voice.sound = new Sound();
			channel.voice.sound.name = "/sound/" + id + ".wav";
			channel.voice.sound.clip = channel.clip;
			this.channels[id] = channel;
		}
	}

	public void playerUpdate(Player player, String event, Object data) {
		if (PlayerListener.END_OF_MEDIA.equals(event)) {
			Machine.endOfMedia(player, this);
		}
	}
}
