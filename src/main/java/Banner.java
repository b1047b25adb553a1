public class Banner {
}
