public class Emitter extends Shape {
}
