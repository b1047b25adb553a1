public class Popup extends Widget {
}
