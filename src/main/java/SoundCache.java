/**
 * Holds four sounds and four stamps, created empty, plus a clock.
 */
public class SoundCache {
	public Sound[] sounds = new Sound[4];
	public int[] stamps = new int[4];
	public int clock;
}
