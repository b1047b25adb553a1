/**
 * A Surface that bundles an icon, frame shape, content surface, layer, colour, caption and label,
 * with no added behaviour.
 */
public class Tab extends Surface {
	public Bitmap icon;
	public Shape frame;
	public Surface content;
	public Layer layer;
	public int color;
	public Text caption;
	public Field label;
}
