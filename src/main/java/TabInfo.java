public class TabInfo {
	public int count;
}
