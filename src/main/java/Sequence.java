/**
 * Class with no members; ResourceTable extends it.
 */
public class Sequence {
}
