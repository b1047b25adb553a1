public class ExecFrame {
}
