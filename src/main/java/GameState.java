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
	public boolean cleared;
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
	public int index;
	public Text[] texts;
	public Row[] rows;
	public int rowCount;
	public int current;
	public int players;
	public int total;
	public Profile[] profiles;
	public int count;
	public short counter;
	public byte[] dice;
	public int startPosition;
	public Brush brush;
	public Position position;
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

	public GameState(int kind) {
	}

	public GameState(int size, int type, int mode) {
	}
}
