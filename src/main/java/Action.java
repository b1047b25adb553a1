public class Action extends Widget {
}
