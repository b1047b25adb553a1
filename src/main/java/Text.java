public class Text {
}
