/**
 * Pairs a loaded resource with its key and a reference count; Machine.cache holds 8192 of them.
 */
public class CacheEntry {
	public Resource resource;
	public int key;
	public int refCount;
}
