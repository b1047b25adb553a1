public class Effects {
}
