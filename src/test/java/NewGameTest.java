import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

// From the title menu, each kind of new game reaches its running game screen.
public class NewGameTest {
	private trivialpursuit app;
	private int now;

	@Before
	public void start() {
		// Record stores live in memory, without the emulator's device.
		new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		// A fresh profile with empty records.
		app.profile = new Profile();
		app.profile.records = new Statistics();
		BoardUtil.handleCommand(-84, app.board);
	}

	private Frame run(int millis) {
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
		}
		return BoardUtil.getFrame(app.board.frameStack);
	}

	private void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			BoardUtil.handleAction(key, 0, app);
			BoardUtil.handleAction(key, 1, app);
			run(100);
		}
	}

	// Takes title entry `entry`, says yes to the confirm, and returns the screen that follows.
	private Frame newGame(int entry) {
		assertTrue(run(200) instanceof TitleFrame);
		press(6, entry);
		press(-5, 1);
		assertTrue(run(100) instanceof ConfirmFrame);
		press(-5, 1);
		return run(300);
	}

	// Takes set-up entry `entry`, and returns the game screen once it runs.
	private GameScene play(Frame setup, int entry) {
		press(6, entry);
		press(-5, 1);
		GameScene game = (GameScene) run(300);
		assertEquals(6, game.state);
		return game;
	}

	@Test
	public void classicGameRunsItsGraphFromItsTokens() {
		GameScene game = play(newGame(0), 1);
		// The classic game runs graph mode 1 with two rows.
		assertEquals(1, game.exec.mode);
		assertEquals(2, Machine.gameState.rowCount);
		// The classic game's round start needs no wait: the tokens are going down on the board.
		assertEquals(1, game.exec.index);
		assertEquals(0, game.exec.machines[game.exec.index].kind);
	}

	@Test
	public void levelGameRunsTheOtherGraph() {
		Frame setup = newGame(1);
		// The level game goes through its set-up map first.
		assertTrue(setup instanceof MapFrame);
		GameScene game = play(setup, 0);
		// Mode 3, one row, starting on kind 24.
		assertEquals(3, game.exec.mode);
		assertEquals(1, Machine.gameState.rowCount);
		assertEquals(24, game.exec.machines[game.exec.index].kind);
	}

	@Test
	public void savedGameIsOfferedBeforeANewOne() {
		// A classic game built and saved as a game in progress is.
		BoardUtil.seatPlayers(1, 1, Machine.game.activeRow);
		BoardUtil.handleCommand(-79, app.board);
		// Commands posted while the game was built are discarded.
		app.board.frameStack.postedCount = 0;
		// The built game becomes the current one, so -77 saves it.
		Machine.gameState = Machine.pendingState;
		BoardUtil.handleCommand(-77, app.board);
		// Title entry 2 finds the save and asks first: -81 for yes, -18 for no.
		MessageFrame prompt = (MessageFrame) newGame(2);
		assertEquals(-81, prompt.yes);
		assertEquals(-18, prompt.no);
	}
}
