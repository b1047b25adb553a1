/**
 * Records a pending flag, an int state, an elapsed count and a Surface handle.
 */
public class Task {
	public boolean pending;
	public int state;
	public int elapsed;
	public Surface handle;
}
