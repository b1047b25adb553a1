public class Canvas1 {
}
