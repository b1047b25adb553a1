public class Turn {
	public Contestant player;
}
