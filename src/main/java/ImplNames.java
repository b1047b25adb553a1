/**
 * Holds four texts: primary, secondary, tertiary and quaternary.
 */
public class ImplNames {
	public Text primary;
	public Text secondary;
	public Text tertiary;
	public Text quaternary;
}
