public class ScrollPane {
}
