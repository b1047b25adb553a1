public class ScorePanel extends Shape {
}
