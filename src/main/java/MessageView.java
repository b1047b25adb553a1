/**
 * Container that pairs a title box with an icon box.
 */
public class MessageView extends Container {
	public TitleBox title;
	public IconBox icon;
}
