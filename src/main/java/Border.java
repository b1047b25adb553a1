public class Border extends Widget {
}
