public class Figure {
}
