public class RowSet {
	public Row[] rows;
	public int current;
	public int mode;
}
