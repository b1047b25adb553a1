/**
 * Class with no members of its own.
 */
public class Region {
}
