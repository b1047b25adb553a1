public class Handler extends Shape {
}
