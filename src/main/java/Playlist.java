public class Playlist {
}
