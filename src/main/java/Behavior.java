/**
 * Actor subclass that adds nothing, so it carries an Actor's counters, target and values.
 */
public class Behavior extends Actor {
}
