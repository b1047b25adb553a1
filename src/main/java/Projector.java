public class Projector {
}
