/**
 * Bits subclass without members; Machine casts a font's metrics DataBlock to Table to reach the
 * device font.
 */
public class DataBlock extends Bits {
}
