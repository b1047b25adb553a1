/**
 * Holds no members; a Binding pairs one with a palette.
 */
public class Fill {
}
