public class Vector2D {
}
