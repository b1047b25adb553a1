public class Layout extends Container {
}
