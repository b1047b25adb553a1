public class CacheEntry {
}
