/**
 * Holds no members; DataBlock extends it, and FontFace keeps its metrics as one.
 */
public class Bits {
}
