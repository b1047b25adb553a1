public class Assignment {
}
