/**
 * Holds no fields or methods: an empty class with nothing to keep.
 */
public class Board {
}
