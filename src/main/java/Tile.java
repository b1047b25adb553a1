public class Tile {
}
