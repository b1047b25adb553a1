public class ExecFrame {
	public Machine[] machines;
	public int index;
	public boolean done;
	public byte mode;
	public boolean locked;

	public ExecFrame(int mode) {
		this.mode = (byte) mode;
	}
}
