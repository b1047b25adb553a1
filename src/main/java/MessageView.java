public class MessageView extends Shape {
	public TitleBox title;
	public IconBox icon;
}
