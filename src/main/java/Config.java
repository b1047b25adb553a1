/**
 * Holds a metrics byte array and a prefix text; Game.config keeps one.
 */
public class Config {
	public byte[] metrics;
	public Text prefix;
}
