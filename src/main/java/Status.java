/**
 * Carries a single finished flag and has no behaviour of its own.
 */
public class Status {
	public boolean finished;
}
