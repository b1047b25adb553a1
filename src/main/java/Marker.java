public class Marker extends Shape {
}
