public class Container extends Shape {
}
