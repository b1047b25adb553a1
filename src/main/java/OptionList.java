/**
 * Holds int states and Text labels in two arrays.
 */
public class OptionList {
	public int[] states;
	public Text[] labels;
}
