/**
 * Wraps a media Player with its data bytes, content type and length.
 */
public class SoundClip {
	public javax.microedition.media.Player player;
	public byte[] data;
	public String contentType;
	public int length;
}
