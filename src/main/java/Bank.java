/**
 * Surface subclass that adds no fields or methods of its own.
 */
public class Bank extends Surface {
}
