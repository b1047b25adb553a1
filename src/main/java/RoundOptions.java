public class RoundOptions {
}
