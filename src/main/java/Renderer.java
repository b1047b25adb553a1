public class Renderer {
}
