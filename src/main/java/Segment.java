public class Segment extends Shape {
}
