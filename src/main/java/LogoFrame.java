public class LogoFrame extends Frame {
}
