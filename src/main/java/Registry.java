public class Registry {
	// The last address handed to the platform (Machine.launch).
	public String url;
}
