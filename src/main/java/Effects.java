public class Effects extends Canvas3 {
}
