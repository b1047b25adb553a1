public class HelpFrame extends Frame {
}
