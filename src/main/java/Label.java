public class Label extends Widget {
}
