public class GameState {
	public int kind;
	public int level;
	public int stage;
	public int round;
	public boolean flagged;
	public boolean locked;
	public boolean finished;
	public boolean ended;
	public boolean started;
	public boolean completed;
	public boolean newBest;
	public boolean hiRes;
	public boolean frenzy;
	public boolean skipNext;
	public boolean autoSkip;
	public boolean interrupted;
	public boolean pending;
	public int base;
	public int offset;
	public int mode;
	public int phase;
	public int theme;
	public int key;
	public Row[] rows;
	public int rowCount;
	public int current;
	public int total;
	public Profile[] profiles;
	public int count;
	public short counter;
	public byte[] dice;
	public int startPosition;
	public BoardData board;
	public Question question;
	public RoundOptions options;
	public Status status;
	public int score;
	public int lives;
	public int bonus;
	public int streak;
	public int turn;
	public int time;
	public int seed;
	public int cycle;
	public int choice;
	public Text[] paths;
	public int pathCount;
	public int selection;
	public int option;
	public int goal;
	public Span bounds;

	// The classic game (variant 0) is kind 1; the level game (variant 1) is made by the
	// three-argument constructor and is kind 0, whose save also holds level, stage and flags.
	public GameState(int kind) {
		this.kind = kind;
		this.question = new Question();
		this.options = new RoundOptions();
		this.bounds = new Span();
		// One wedge per category wins the game; one die.
		BoardUtil.resetGame(this);
		this.dice = new byte[1];
		// The moves a dice value offers: one path (squares, from the start) a destination.
		this.paths = BoardUtil.createPaths(16);
		// The chosen path is paths[choice] (BoardUtil.chosenPath; -1: none chosen yet).
		this.choice = -1;
	}

	// A game of the level ladder: the level played and the goal (the score to reach).
	public GameState(int level, int goal, int kind) {
		// Level and goal are set after the shared setup, which runs resetGame first.
		this(kind);
		this.level = level;
		this.goal = goal;
	}
}
