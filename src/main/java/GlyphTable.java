public class GlyphTable {
}
