public class Machine extends Ticker {
}
