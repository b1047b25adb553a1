/**
 * A named sound with its clip and a looping flag.
 */
public class Sound {
	public String name;
	public SoundClip clip;
	public boolean looping;
}
