/**
 * Holds no members; Machine.getCards returns an array of them for a game.
 */
public class Card {
}
