/**
 * Pipeline with a source, a short id and counted child resources.
 */
public class Resource extends Pipeline {
	public ResourceSource source;
	public short id;
	public int childCount;
	public Resource[] children;
}
