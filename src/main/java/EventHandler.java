/**
 * Holds no members; Machine.postEvent takes two, a target and a source.
 */
public class EventHandler {
}
