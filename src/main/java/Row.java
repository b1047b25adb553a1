public class Row {
}
