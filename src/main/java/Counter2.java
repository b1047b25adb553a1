public class Counter2 extends Label {
	public Frame current;
	public int slot;
	public Panel panel;
}
