public class Modifier {
}
