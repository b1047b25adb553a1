public class Profile {
	public short groupId;
	public int color;
	public int score;
	public int level;
	public int points;
	public int bonus;
	public int lives;
	public int team;
	public int type;
	public boolean[] flags;
	public Text items;
	public Text inventory;
	public Profile partner;
	public Group hand;
	public boolean ready;
	public boolean dirty;
	public Statistics records;
	public Cell homeCell;

	// The home cell's caption keeps the last move of the player's row (row 0, step 9).
	public Profile() {
		// The home cell and its caption are created up front, so a new profile never has either
		// one null.
		this.homeCell = new Cell();
		this.homeCell.caption = new Field();
	}
}
