public class Position {
}
