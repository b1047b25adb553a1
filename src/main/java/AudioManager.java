public class AudioManager {
}
