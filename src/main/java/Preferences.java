public class Preferences {
}
