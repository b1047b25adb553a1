public class ItemList {
}
