public class Table extends DataBlock {
}
