public class Splitter {
}
