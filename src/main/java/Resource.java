public class Resource extends Pipeline {
}
