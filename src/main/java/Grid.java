public class Grid {
}
