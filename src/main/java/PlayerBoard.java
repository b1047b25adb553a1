public class PlayerBoard {
}
