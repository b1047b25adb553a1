public class ByteStream {
}
