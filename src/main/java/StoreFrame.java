/**
 * A Frame built with 0 as its second argument that keeps the Store it was given.
 */
public class StoreFrame extends Frame {
	public Store session;

	public StoreFrame(int type, Store session) {
		super(type, 0);
		this.session = session;
	}
}
