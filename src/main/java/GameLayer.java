public class GameLayer {
}
