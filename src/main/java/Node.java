public class Node extends Shape {
}
