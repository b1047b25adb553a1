/*
 * Full-screen canvas that passes each frame, each paint and each key to BoardUtil: run calls
 * BoardUtil.runFrame repeatedly until stop clears running, and key presses and releases reach
 * handleAction as 0 and 1.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
	public trivialpursuit app;
	public Vector pending = new Vector();
	public Thread thread;
	public boolean running;
	public int time;
	public PaintTarget target;

	public MainCanvas(trivialpursuit app) {
		this.app = app;
		setFullScreenMode(true);
	}

	public void stop() {
		this.running = false;
	}

	public void run() {
		while (this.running) {
			try {
				BoardUtil.runFrame(this);
			} catch (RuntimeException e) {
				// A frame that throws is logged, then the loop sleeps 500 ms and tries again
				// instead of ending.
				e.printStackTrace();
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	protected void paint(Graphics g) {
		BoardUtil.paintFrame(g, this);
	}

	protected void keyPressed(int keyCode) {
		BoardUtil.handleAction(BoardUtil.toKey(keyCode, this), 0, this.app);
	}

	protected void keyReleased(int keyCode) {
		BoardUtil.handleAction(BoardUtil.toKey(keyCode, this), 1, this.app);
	}
}
