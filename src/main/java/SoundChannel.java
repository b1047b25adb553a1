public class SoundChannel {
}
