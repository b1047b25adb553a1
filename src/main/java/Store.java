/**
 * Groups an int status, an owner object, round options and a Table, with no behaviour.
 */
public class Store {
	public int status;
	public Object owner;
	public RoundOptions options;
	public Table table;
}
