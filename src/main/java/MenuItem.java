public class MenuItem extends Widget {
}
