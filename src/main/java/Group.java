public class Group {
}
