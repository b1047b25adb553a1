public class Playlist {
	public Trigger trigger;
}
