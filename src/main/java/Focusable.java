public class Focusable {
}
