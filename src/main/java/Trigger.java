public class Trigger extends Shape {
}
