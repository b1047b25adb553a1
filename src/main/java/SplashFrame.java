public class SplashFrame extends Frame {
}
