/**
 * Surface holding a panel, a frame surface and a stage screen; Settings keeps one as screen.
 */
public class Overlay extends Surface {
	public Panel panel;
	public Surface frame;
	public Screen stage;
}
