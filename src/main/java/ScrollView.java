/**
 * Surface with a mode, a content widget and a viewport surface.
 */
public class ScrollView extends Surface {
	public int mode;
	public Widget content;
	public Surface viewport;
}
