public class Cursor2 {
}
