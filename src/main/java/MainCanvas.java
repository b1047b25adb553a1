import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
	public trivialpursuit app;
	public Vector pending = new Vector();
	public Thread thread;
	public boolean running;
	public int time;
	public Canvas2 target;

	public MainCanvas(trivialpursuit app) {
		this.app = app;
		setFullScreenMode(true);
	}

	public void stop() {
		this.running = false;
	}

	public void run() {
		while (this.running) {
			BoardUtil.runFrame(this);
		}
	}

	protected void paint(Graphics g) {
		BoardUtil.paintFrame(g, this);
	}

	protected void keyPressed(int keyCode) {
		BoardUtil.handleAction(keyCode, 0, this.app);
	}

	protected void keyReleased(int keyCode) {
		BoardUtil.handleAction(keyCode, 1, this.app);
	}
}
