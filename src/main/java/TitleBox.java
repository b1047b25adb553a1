/**
 * An IconBox that adds a caption Label and nothing else.
 */
public class TitleBox extends IconBox {
	public Label caption;
}
