public class SoundEntry {
}
