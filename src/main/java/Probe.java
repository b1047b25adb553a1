public class Probe extends Toggle {
	public Counter counter;
	public int kind;
	public boolean busy;
}
