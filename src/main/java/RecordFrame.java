public class RecordFrame extends Frame {
}
