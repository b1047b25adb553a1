public class Brush {
}
