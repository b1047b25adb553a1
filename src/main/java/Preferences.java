/**
 * Holds the vibration flag; Settings extends it and turns it on at construction.
 */
public class Preferences {
	public boolean vibration;
}
