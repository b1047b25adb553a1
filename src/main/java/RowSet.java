public class RowSet {
}
