public class Pipeline extends ByteStream {
}
