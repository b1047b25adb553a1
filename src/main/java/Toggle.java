public class Toggle extends Counter2 {
}
