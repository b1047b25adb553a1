public class StoreFrame extends Frame {
}
