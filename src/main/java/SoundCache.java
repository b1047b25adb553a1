public class SoundCache {
	public Sound[] sounds;
	public int[] stamps;
	public int clock;
}
