public class Anchor extends Shape {
}
