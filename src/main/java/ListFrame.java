public class ListFrame extends Frame {
}
