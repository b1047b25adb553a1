public class Store {
	public int status;
	public Object owner;
	public RoundOptions options;
	public Game round;
	public Table table;
}
