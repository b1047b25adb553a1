public class MessageView {
}
