public class ConfirmFrame extends Frame {
}
