public class Screen {
}
