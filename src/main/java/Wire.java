public class Wire {
	public Frame frame;
}
