public class Contestant {
}
