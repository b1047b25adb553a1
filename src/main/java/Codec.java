/**
 * Holds no members; a FontFace keeps one as its codec.
 */
public class Codec {
}
