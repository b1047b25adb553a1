public class Bar {
}
