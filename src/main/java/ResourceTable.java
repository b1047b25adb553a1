/**
 * Sequence subclass that adds no fields or methods of its own.
 */
public class ResourceTable extends Sequence {
}
