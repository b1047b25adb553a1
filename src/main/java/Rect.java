/**
 * Class declaring no fields or methods.
 */
public class Rect {
}
