public class Shape extends Widget {
}
