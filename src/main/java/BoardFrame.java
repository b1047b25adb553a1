public class BoardFrame extends Frame {
}
