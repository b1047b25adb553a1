public class OptionsFrame extends Frame {
}
