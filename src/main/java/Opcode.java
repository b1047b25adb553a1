public class Opcode {
}
