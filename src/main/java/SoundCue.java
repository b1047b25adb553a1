public class SoundCue {
}
