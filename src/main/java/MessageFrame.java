public class MessageFrame extends Frame {
}
