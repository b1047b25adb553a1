/**
 * Frames are its child chain, with current at the top (Machine.pushFrame); posted queues codes,
 * starting with room for 16 and doubling when full.
 */
public class FrameStack extends Label {
	public Frame current;
	public int slot;
	public Panel panel;
	public int[] posted = new int[16];
	public int postedCount;
}
