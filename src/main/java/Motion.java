/**
 * Interface that declares no methods, so any class may implement it.
 */
public interface Motion {
}
