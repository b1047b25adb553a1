public class MessageFrame extends Frame {
	public int yes;
	public int no;
	public int text;

	public MessageFrame(int type, int style, int yes, int no, int text) {
		super(type, style);
		this.yes = yes;
		this.no = no;
		this.text = text;
	}
}
