/**
 * ByteStream with a name and an id; size goes to ByteStream's constructor.
 */
public class Record extends ByteStream {
	public String name;
	public int id;

	public Record(String name, int size) {
		super(size);
		this.name = name;
	}
}
