/**
 * Font handle: Machine.charWidth and getLineHeight cast its metrics to Table to reach the device
 * font.
 */
public class FontFace {
	public int format;
	public DataBlock metrics;
	public Codec codec;
	public Field field;

	public FontFace(int format) {
		this.format = format;
	}
}
