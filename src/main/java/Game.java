public class Game {
	public int playerCount;
	public Contestant[] players;
	public int currentPlayer;
	public Contestant contestant;
	public int round;
	public int turn;
	public int elapsed;
	public int limit;
	public boolean finished;
	public Row activeRow;
	public Category options;
	public Config config;
}
