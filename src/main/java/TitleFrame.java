public class TitleFrame extends Frame {
}
