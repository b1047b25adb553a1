public class Display2 {
}
