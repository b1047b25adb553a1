public class Tile extends Widget {
	public int frame;
	public Palette palette;
}
