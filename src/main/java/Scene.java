public class Scene {
}
