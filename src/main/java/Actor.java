/**
 * Plain record of frame and timing counters with a target surface; Machine.getActor reads one from
 * a pipeline slot by index.
 */
public class Actor {
	public int source;
	public int delay;
	public int elapsed;
	public int frame;
	public Surface target;
	public int time;
	public int mode;
	public int[] values;
}
