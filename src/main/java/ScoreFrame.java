public class ScoreFrame extends Frame {
}
