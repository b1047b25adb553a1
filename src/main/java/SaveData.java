public class SaveData {
	public boolean valid;
	public boolean loaded;
}
