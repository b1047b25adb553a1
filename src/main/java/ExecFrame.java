public class ExecFrame {
	public Machine[] machines;
	// The current step (-999 none) and whether it has finished.
	public int index;
	public boolean done;
	public byte mode;
	// Set while the steps are fast-forwarded, so that they are not fast-forwarded again.
	public boolean locked;

	public ExecFrame(int mode) {
		this.mode = (byte) mode;
	}
}
