public class Turn {
}
