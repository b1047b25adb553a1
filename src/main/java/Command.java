/**
 * Holds no members; Machine.pendingCommand is of this type.
 */
public class Command {
}
