public class ListView extends Container {
}
