/**
 * Holds no members; Machine.accepts takes one, and Machine.defaultTarget is one.
 */
public class CommandTarget {
}
