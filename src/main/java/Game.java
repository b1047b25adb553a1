public class Game {
}
