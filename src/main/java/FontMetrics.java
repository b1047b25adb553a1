/**
 * Holds one style value; Machine.drawChar and getMetric take one.
 */
public class FontMetrics {
	public int style;
}
