/**
 * Class with no members; Sheet keeps one as its origin.
 */
public class Point {
}
