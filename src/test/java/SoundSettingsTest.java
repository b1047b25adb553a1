/*
 * Checks the sound and vibration settings against what is kept for the next run. Option commands
 * switch the kept values, pausing mutes and resuming restores the earlier setting, and exit stores
 * the settings before the MIDlet is destroyed.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SoundSettingsTest {
	trivialpursuit app;

	// MicroEmulator's headless device (so a canvas can be made) with its record store in memory.
	@Before
	public void setUp() throws Exception {
		HeadlessDevice.start();
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
	}

	// What a new run reads.
	Settings kept() {
		// Clearing the held settings makes getSettings fetch them again, so a test sees what was
		// stored rather than the object it changed.
		Machine.context.settings = null;
		return BoardUtil.getSettings();
	}

	@Test
	public void optionsSwitchWhatIsKept() {
		BoardUtil.handleCommand(-74, app.board);
		assertFalse(kept().muted);
		BoardUtil.handleCommand(-73, app.board);
		BoardUtil.handleCommand(-66, app.board);
		Settings settings = kept();
		assertTrue(settings.muted);
		assertFalse(settings.vibration);
	}

	@Test
	public void pauseMutesAndResumeBringsBackTheEarlierSetting() {
		// Both starting states are tried: unmuted, then muted. Either way, the pause shows muted,
		// and the earlier value is checked only after one tick following startApp.
		for (int i = 0; i < 2; i++) {
			boolean muted = i == 1;
			Machine.setMuted(muted);
			app.pauseApp();
			assertTrue(BoardUtil.getSettings().muted);
			app.startApp();
			BoardUtil.tickApp(0, 0, app);
			assertEquals(muted, BoardUtil.getSettings().muted);
		}
	}

	@Test
	public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
		Machine.loop = new MainCanvas(app);
		BoardUtil.getSettings().muted = true;
		BoardUtil.exit(app);
		assertTrue(kept().muted);
		// MIDlet has no public getter for its destroyed flag, so the test reads the private field
		// directly.
		java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertTrue((Boolean) destroyed.get(app));
	}
}
