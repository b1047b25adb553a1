public class Category {
}
