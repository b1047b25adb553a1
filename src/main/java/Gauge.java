public class Gauge {
}
