public class Frame extends Surface {
	public int type;
	public int code;
	public int state;
	public int priority;
	public int theme;
	public Node node;

	public Frame(int type, int style) {
		this.type = type;
	}

	public void createState() {
		throw new IllegalStateException("unwritten");
	}

	public void clearState() {
		throw new IllegalStateException("unwritten");
	}

	public void onSuspend() {
		throw new IllegalStateException("unwritten");
	}

	public boolean isReady() {
		throw new IllegalStateException("unwritten");
	}

	public void onStart() {
		throw new IllegalStateException("unwritten");
	}

	public void update(int now, int delta) {
		throw new IllegalStateException("unwritten");
	}

	public void onEvent(int event, int value) {
		throw new IllegalStateException("unwritten");
	}

	public boolean onCommand(int command) {
		throw new IllegalStateException("unwritten");
	}

	public boolean canSelect(int key) {
		throw new IllegalStateException("unwritten");
	}

	public boolean tryApply(int key) {
		throw new IllegalStateException("unwritten");
	}

	public boolean onKeyUp(int key) {
		throw new IllegalStateException("unwritten");
	}

	public void onKeyDown(int key) {
		throw new IllegalStateException("unwritten");
	}

	public void onDestroy() {
		throw new IllegalStateException("unwritten");
	}

	public boolean isInteractive() {
		throw new IllegalStateException("unwritten");
	}

	public void close(int code) {
		throw new IllegalStateException("unwritten");
	}

	public void setState(int state) {
		throw new IllegalStateException("unwritten");
	}
}
