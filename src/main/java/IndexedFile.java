public class IndexedFile {
}
