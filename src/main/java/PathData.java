public class PathData {
}
