/**
 * One on/off flag; Machine.getDebugSwitches makes 16 of them, none set active.
 */
public class DebugSwitch {
	public boolean active;
}
