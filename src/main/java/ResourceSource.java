public class ResourceSource {
}
