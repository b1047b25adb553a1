public class MapFrame extends Frame {
}
