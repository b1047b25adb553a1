public class Pair extends Splitter {
}
