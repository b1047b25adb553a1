public class Badge extends Widget {
}
