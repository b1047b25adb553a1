public class Picture extends Widget {
}
