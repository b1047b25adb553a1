/**
 * Pairs a Modifier with an int level.
 */
public class SoundEntry {
	public Modifier modifier;
	public int level;
}
