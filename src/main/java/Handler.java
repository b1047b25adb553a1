// The board's players' parts: each row's wedge pattern (patterns) and the wedge being won
// (indicator).
public class Handler extends Action {
	public Object[] patterns;
	public Surface indicator;
	public Segment segment;
}
