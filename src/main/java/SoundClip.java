public class SoundClip {
}
