public class Indicator extends Widget {
}
