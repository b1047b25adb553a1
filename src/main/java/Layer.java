public class Layer {
}
