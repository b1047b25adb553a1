public class Backdrop {
}
