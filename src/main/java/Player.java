public class Player extends Widget {
}
