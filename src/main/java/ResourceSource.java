/**
 * Holds one Table; Resource keeps one of these as its source.
 */
public class ResourceSource {
	public Table table;
}
