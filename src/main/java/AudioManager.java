import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class AudioManager implements PlayerListener {
	public SoundCache cache;
	public SoundChannel[] channels;
	public boolean muted;
	public PlayerListener listener;

	// Each channel holds one effect's clip and its run (the cue, whose sound is that clip; it is
	// what the channel plays, its track).
	public AudioManager(int count) {
		this.cache = new SoundCache();
		// The manager hears its own players' events (playerUpdate).
		this.listener = this;
		this.channels = new SoundChannel[count];
		for (int id = 0; id < count; id++) {
			SoundChannel channel = new SoundChannel();
			channel.clip = new SoundClip();
			channel.volume = 100;
			channel.voice = new SoundCue();
			channel.voice.sound = new Sound();
			// The same file that Machine.loadClip reads for effect id.
			channel.voice.sound.name = "/sound/" + id + ".wav";
			// The sound and the channel share one clip, so loading the channel's clip loads the
			// sound's.
			channel.voice.sound.clip = channel.clip;
			// The cue is its own track.
			channel.voice.track = channel.voice;
			this.channels[id] = channel;
		}
	}

	// A player at its end stays prefetched, in the cache, for the effect's next start.
	public void playerUpdate(Player player, String event, Object data) {
	}
}
