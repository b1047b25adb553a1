/**
 * Holds the dice's frame; Machine.buildScene gives the game screen's panel a new Frame(0, 0).
 */
public class DicePanel {
	public Frame frame;
}
