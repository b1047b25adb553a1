/**
 * A screen on the frame stack, driven by update: it goes from state 0 to 1 (createState makes its
 * node), then to 2 (startLoading fetches its pack's pipeline), and, once isReady, to 6 through
 * onStart, which sizes it to the screen and resets its selection. In state 6 it counts elapsed
 * time and answers menu keys. onCommand posts codes to the app board's frame stack, and close
 * takes the frame down before it posts the code that follows it.
 */
public class Frame extends Surface {
	public int type;
	public int depth;
	public int state;
	public int priority;
	public int theme;
	public Node node;
	public int pack;
	public Pipeline pipeline;
	public Field title;
	public Field body;
	public Field[] items;
	public int[] commands;
	public int itemCount;
	public int selected;
	public int back;
	public int elapsed;
	public int background;
	public boolean laidOut;
	public int top;

	public Frame(int type, int pack) {
		this.type = type;
		this.pack = pack;
		// A back of 0 turns the back key off, since onKeyDown checks for it; LogoFrame sets it so.
		this.back = -76;
		this.background = 0x0d2a5c;
	}

	// 0 new, 1 state created, 2 loading, 6 running.
	public void createState() {
		// The node starts visible, so what is hung in it shows once the frame runs.
		this.node = new Node();
		this.node.visible = true;
	}

	public void clearState() {
		this.node = null;
		this.title = null;
		this.body = null;
		this.items = null;
		this.commands = null;
		this.itemCount = 0;
	}

	public void startLoading() {
		// Pack 0 loads nothing: the pipeline stays null, so isReady holds at once.
		if (this.pack != 0) {
			this.pipeline = Machine.getPipeline(this.pack);
		}
	}

	public boolean isReady() {
		// State 6 is loaded, the same value Machine.isLoaded checks.
		return this.pipeline == null || this.pipeline.state == 6;
	}

	public void onStart() {
		Screen screen = Machine.context.screen;
		this.width = screen.width;
		this.height = screen.height;
		this.selected = 0;
		this.elapsed = 0;
		this.laidOut = false;
		this.visible = true;
	}

	public void update(int now, int delta) {
		// The steps fall through within one call: a new frame reaches state 2 on its first update,
		// and onStart runs on the first update that finds the pipeline loaded, which may be that
		// same update.
		if (this.state == 0) {
			createState();
			this.state = 1;
		}
		if (this.state == 1) {
			startLoading();
			this.state = 2;
		}
		if (this.state == 2 && isReady()) {
			onStart();
			this.state = 6;
			Machine.invalidate(this);
			// Returning here keeps the start update's delta out of elapsed, so elapsed counts from
			// the update after onStart.
			return;
		}
		if (this.state == 6) {
			this.elapsed += delta;
		}
	}

	public void onEvent(int event, int value) {
	}

	public boolean onCommand(int command) {
		// The command is only queued: Machine.post appends it to the frame stack's posted array,
		// which doubles when full.
		Machine.post(command, Machine.app.board);
		return true;
	}

	public boolean consumeKeyPress(int key) {
		return false;
	}

	public boolean consumeKeyRelease(int key) {
		return false;
	}

	public boolean onKeyUp(int key) {
		return false;
	}

	// Menu keys: up and down move the selection (or scroll the text), select takes the entry,
	// the right soft key goes back.
	public void onKeyDown(int key) {
		// Keys are ignored until onStart has run, because subclasses add their entries and
		// commands there.
		if (this.state != 6) {
			return;
		}
		int lane = BoardUtil.mapKey(key, Machine.loop);
		if (lane == 1 || lane == 2) {
			if (this.itemCount > 1) {
				// Up (lane 1) adds itemCount - 1, which is one step back modulo itemCount: with 4
				// items, 0 becomes 3; down takes 3 back to 0.
				int step = lane == 1 ? this.itemCount - 1 : 1;
				this.selected = (this.selected + step) % this.itemCount;
			} else if (this.body != null) {
				BoardUtil.scrollBody(lane == 1 ? -1 : 1, this);
			}
			Machine.invalidate(this);
		} else if (lane == 20 || lane == 26) {
			// Select runs the chosen entry's command; a frame with no entries treats select as
			// back.
			if (this.itemCount > 0) {
				onCommand(this.commands[this.selected]);
			} else if (this.back != 0) {
				onCommand(this.back);
			}
		} else if (lane == 27) {
			if (this.back != 0) {
				onCommand(this.back);
			}
		}
	}

	public void onDestroy() {
		this.pipeline = null;
		this.visible = false;
	}

	public boolean isInteractive() {
		throw new IllegalStateException("unwritten");
	}

	// Takes the frame down and posts the code that follows it.
	public void close(int code) {
		// The frame is taken down first; the code is then only queued on the board's frame stack
		// through Machine.post.
		BoardUtil.destroyFrame(this);
		Machine.post(code, Machine.app.board);
	}

	public void setState(int state) {
		this.state = state;
	}

	public void paint(PaintTarget g) {
		BoardUtil.paintFrame(g, this);
	}
}
