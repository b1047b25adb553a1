public class Brush2 extends Shape {
}
