public class Binding {
}
