public class Registry {
}
