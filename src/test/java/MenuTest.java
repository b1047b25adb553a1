/*
 * Drives the app without an emulator from the settings screen through the logo and splash to the
 * title menu. It then checks that Help returns to the same title and that a message screen posts
 * its yes and no commands. Time advances in 100 ms ticks through BoardUtil.tickApp, and each press
 * sends a key's down and up actions followed by one tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	private trivialpursuit app;
	private int now;

	@Before
	public void start() {
		// No emulator here: no canvas (Machine.loop) and no loading thread, so packs load when asked for.
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		// Command -86 opens the settings screen first, which reachTitle expects after 200 ms.
		BoardUtil.handleCommand(-86, app.board);
	}

	private Frame run(int millis) {
		// Rounds up to whole 100 ms ticks, so run(150) gives two ticks and run(0) gives none.
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
		}
		return BoardUtil.getFrame(app.board.frameStack);
	}

	private void press(int key) {
		BoardUtil.handleAction(key, 0, app);
		BoardUtil.handleAction(key, 1, app);
		run(100);
	}

	private Frame reachTitle() {
		assertTrue(run(200) instanceof SettingsFrame);
		// -6 leaves settings; the 3000 and 3200 ms waits carry the app past the logo and then the
		// splash.
		press(-6);
		assertTrue(run(100) instanceof LogoFrame);
		assertTrue(run(3000) instanceof SplashFrame);
		return run(3200);
	}

	@Test
	public void startUpReachesTheTitleMenu() {
		Frame title = reachTitle();
		assertTrue(title instanceof TitleFrame);
		assertEquals(6, title.state);
		assertEquals(1, title.depth);
	}

	@Test
	public void helpOpenedFromTheTitleGoesBackToIt() {
		Frame title = reachTitle();
		// Four presses of 6 move the selection down to entry 4, counting from 0, which opens Help.
		for (int i = 0; i < 4; i++) {
			press(6);
		}
		press(-5);
		Frame help = run(200);
		assertTrue(help instanceof HelpFrame);
		assertEquals(6, help.state);
		press(-7);
		// Back returns to the very same TitleFrame instance, not a new one.
		assertTrue(run(200) == title);
		assertEquals(6, title.state);
	}

	@Test
	public void messagePostsItsYesAndItsNo() {
		BoardUtil.handleCommand(-40, app.board);
		Frame message = run(200);
		FrameStack stack = app.board.frameStack;
		// onKeyDown skips the tick loop, so posted commands stay queued and can be counted: select
		// posts yes (-81), 6 only moves the selection, and both a select after it and back post no
		// (-18).
		message.onKeyDown(-5);
		message.onKeyDown(6);
		message.onKeyDown(-5);
		message.onKeyDown(-7);
		assertEquals(3, stack.postedCount);
		assertEquals(-81, stack.posted[0]);
		assertEquals(-18, stack.posted[1]);
		assertEquals(-18, stack.posted[2]);
	}
}
