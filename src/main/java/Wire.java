public class Wire {
}
