public class Sound {
	public String name;
	public javax.microedition.media.Player player;
	public SoundClip clip;
	public boolean looping;
}
