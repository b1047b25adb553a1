/**
 * A FrameStack with an added enabled flag and no behaviour.
 */
public class Toggle extends FrameStack {
	public boolean enabled;
}
