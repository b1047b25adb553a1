public class Row2 {
}
