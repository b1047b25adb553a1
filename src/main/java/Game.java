/**
 * Groups the active row, the options category and the config; BoardFrame seats the players at its
 * active row.
 */
public class Game {
	public Row activeRow;
	public Category options;
	public Config config;
}
