public class Task {
}
