public class SoundCache {
}
