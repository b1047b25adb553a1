public class Toggle extends Counter2 {
	public boolean enabled;
}
