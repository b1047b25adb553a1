public class Clip {
}
