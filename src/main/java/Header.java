public class Header {
}
