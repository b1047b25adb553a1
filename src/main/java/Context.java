public class Context extends Playlist {
	public Cursor cursor;
}
