public class Profile {
}
