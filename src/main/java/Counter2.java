public class Counter2 extends Label {
}
