public class SaveData extends Canvas2 {
	public boolean valid;
	public boolean loaded;

	public SaveData(int size) {
		this.data = new byte[size];
	}
}
