public class SolidFill {
}
