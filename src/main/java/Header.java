public class Header {
	public int format;
	public DataBlock metrics;
	public Codec codec;
	public Field field;

	public Header(int format) {
		this.format = format;
	}
}
