public class Probe extends Toggle {
}
