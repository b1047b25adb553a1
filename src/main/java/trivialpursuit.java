import javax.microedition.midlet.MIDlet;

public class trivialpursuit extends MIDlet {
	public boolean paused;
	public boolean hidden;
	public boolean closing;
	public boolean awaitingInput;
	public boolean wasMuted;
	public int lastEvent;
	public int eventCount;
	public long[] events = new long[8];
	public boolean exiting;
	public boolean openUrlOnExit;
	public String exitUrl;
	public BoardUtil board;
	public Frame scene;
	public EffectOwner effectOwner;
	public Clip selectClip;
	public Clip backClip;
	public AudioManager audio;
	public Effects effects;
	public Profile profile;
	public AppDisplay display;

	public void startApp() {
		// The first start has no app in Machine yet; any later call is a resume.
		if (Machine.app == null) {
			BoardUtil.startApp(this);
		} else {
			// Resuming: the pause is lifted here, since a paused app drops every queued action
			// but 4; the loop then restores the sound setting.
			this.paused = false;
			BoardUtil.handleAction(0, 3, this);
		}
	}

	public void pauseApp() {
		BoardUtil.handleAction(0, 2, this);
	}

	public void destroyApp(boolean unconditional) {
		BoardUtil.handleAction(0, 4, this);
		// The loop is stopped only after action 4 has been handed over.
		Machine.loop.stop();
	}
}
