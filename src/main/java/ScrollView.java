public class ScrollView {
}
