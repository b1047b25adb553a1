public class ResourceTable {
}
