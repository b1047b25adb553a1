/**
 * PaintTarget whose data array is allocated zero-filled at the given size, with valid and loaded
 * flags.
 */
public class SaveData extends PaintTarget {
	public boolean valid;
	public boolean loaded;

	public SaveData(int size) {
		this.data = new byte[size];
	}
}
