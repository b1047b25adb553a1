public class PackedValue {
}
