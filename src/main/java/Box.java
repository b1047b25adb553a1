public class Box extends Shape {
}
