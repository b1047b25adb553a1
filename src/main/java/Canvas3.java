public class Canvas3 {
}
