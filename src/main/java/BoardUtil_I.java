/**
 * Keeps an int state with active and saved flags; Machine.targetOf takes one.
 */
public class BoardUtil_I {
	public int state;
	public boolean active;
	public boolean savedFlag;
}
