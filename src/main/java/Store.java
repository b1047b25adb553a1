public class Store {
}
