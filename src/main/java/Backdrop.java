public class Backdrop extends Canvas3 {
}
