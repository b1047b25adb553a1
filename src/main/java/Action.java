// The game screen's board as the type-3 game's moves run it (BoardUtil.run).
public class Action extends Marker {
}
