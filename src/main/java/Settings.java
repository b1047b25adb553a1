public class Settings {
}
