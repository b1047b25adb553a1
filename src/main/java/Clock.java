/**
 * Time and step counters; GameLayer extends it and sets time on each advance, and the game's steps
 * time themselves by that.
 */
public class Clock {
	public int step;
	public int time;
}
