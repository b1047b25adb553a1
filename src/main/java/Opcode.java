public class Opcode {
	public boolean active;
}
