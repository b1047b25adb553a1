public class InfoFrame extends Frame {
}
