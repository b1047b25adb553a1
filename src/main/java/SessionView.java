public class SessionView {
}
