public class Cursor {
}
