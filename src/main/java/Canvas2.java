public class Canvas2 extends ByteStream {
}
