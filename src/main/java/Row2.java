/**
 * Holds one Track and nothing else.
 */
public class Row2 {
	public Track track;
}
