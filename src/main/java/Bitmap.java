/**
 * Surface that carries a sheet and a second surface as its handle, made with a kind argument.
 */
public class Bitmap extends Surface {
	public Sheet sheet;
	public Surface handle;

	public Bitmap(int kind) {
	}
}
