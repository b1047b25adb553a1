import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// From a running classic game, the game's menu (Help over the game screen) saves it, goes back to it,
// and each way out ends where its codes lead, the game screen taken down through its onDestroy; over
// the level game it shows that game's help, and a game that ends leaves no save.
public class LeaveGameTest {
	trivialpursuit app;
	GameScene game;
	int now;

	// MicroEmulator's headless device (the exit stops the loop's canvas) with its record store in memory.
	@Before
	public void setUp() throws Exception {
		HeadlessDevice.start();
		Machine.loadImmediately = true;
		start();
	}

	// A new run of the app, and in it a classic game of a player against the machine.
	void start() {
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		// The exit stops this canvas, so it must exist before Quit.
		Machine.loop = new MainCanvas(app);
		BoardUtil.seatPlayers(1, 1, Machine.game.activeRow);
		BoardUtil.handleCommand(-79, app.board);
		game = (GameScene) run(200);
		// Each test starts from a running game screen (state 6).
		assertEquals(6, game.state);
	}

	Frame run(int millis) {
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
		}
		return BoardUtil.getFrame(app.board.frameStack);
	}

	void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			BoardUtil.handleAction(key, 0, app);
			BoardUtil.handleAction(key, 1, app);
			run(100);
		}
	}

	// The game's menu (-78, as back in a game step opens it), entry `entry`, and yes to its question.
	Frame leave(int entry) {
		// Posted rather than handled, so the next tick opens the menu.
		Machine.post(-78, app.board);
		assertTrue(run(100) instanceof HelpFrame);
		// The entry is counted in presses of 6 from the first one.
		press(6, entry);
		press(-5, 1);
		// The entry asks for confirmation before it acts.
		assertTrue(run(100) instanceof MessageFrame);
		press(-5, 1);
		return run(300);
	}

	// The game screen went through its onDestroy: taken down, and no longer the app's scene.
	void leftGame() {
		assertEquals(0, game.state);
		assertNotSame(game, app.scene);
	}

	@Test
	public void menuSavesResumesAndLeavesForTheTitle() {
		Machine.post(-78, app.board);
		run(100);
		// Entry 1 saves the game.
		press(6, 1);
		press(-5, 1);
		assertTrue(Machine.hasSave(Machine.game.activeRow));
		press(1, 1);
		// Continue, without a tick: the game's steps after its start are not this test's.
		BoardUtil.getFrame(app.board.frameStack).onKeyDown(-5);
		BoardUtil.runCommands(app.board);
		// Continue returns to the same game screen, still running.
		assertSame(game, BoardUtil.getFrame(app.board.frameStack));
		assertEquals(6, game.state);
		// Main Menu (-39, -22) keeps the save; End Game (-51, -82) drops it.
		assertTrue(leave(4) instanceof TitleFrame);
		leftGame();
		assertTrue(Machine.hasSave(Machine.game.activeRow));
		start();
		// Entry 3 is End Game.
		assertTrue(leave(3) instanceof TitleFrame);
		leftGame();
		// Only the title is left on the frame stack.
		assertEquals(1, Machine.childCount(app.board.frameStack));
		assertFalse(Machine.hasSave(Machine.game.activeRow));
	}

	// A game that ends drops its save, a continued one too, though play goes on from its results.
	@Test
	public void aContinuedGameThatEndsDropsItsSave() {
		// Save the game, then leave for the title, keeping the save.
		BoardUtil.handleCommand(-77, app.board);
		BoardUtil.handleCommand(-22, app.board);
		assertTrue(run(300) instanceof TitleFrame);
		// The title's -4 asks through a message before opening the saved game.
		BoardUtil.handleCommand(-4, app.board);
		assertTrue(run(300) instanceof MessageFrame);
		press(-5, 1);
		game = (GameScene) run(300);
		GameState state = Machine.gameState;
		state.current = 0;
		// Player 0 holds all six wedges, so step 29 ends the game won.
		java.util.Arrays.fill(state.rows[0].wedges, true);
		BoardUtil.executeBlock(11, game.exec);
		run(300);
		// Step 28 is the results screen.
		assertEquals(28, game.exec.machines[game.exec.index].kind);
		// Select on the results screen drops the save.
		press(-5, 1);
		assertFalse(Machine.hasSave(Machine.game.activeRow));
	}

	// Over the level game the game's menu shows the level game's help (text 9), not the classic's.
	@Test
	public void theLevelGamesMenuShowsItsHelp() {
		Row slot = Machine.game.activeRow;
		slot.variant = 1;
		BoardUtil.seatPlayers(1, 0, slot);
		slot.type = BoardUtil.getLevelGoal(slot.size);
		BoardUtil.handleCommand(-79, app.board);
		assertTrue(run(300) instanceof GameScene);
		Machine.post(-78, app.board);
		Frame menu = run(100);
		// The body must be the same Text object as slot 9.
		assertSame(BoardUtil.slotText(9, menu), menu.body.text);
	}

	// -80 lets the board go and the game plays on; Restart (-8, -9) opens a new game screen; Quit
	// (-13, -14, -75) takes every screen down and ends the MIDlet.
	@Test
	public void restartQuitAndRelease() throws Exception {
		// -80 is handled and leaves the same game screen up.
		assertTrue(BoardUtil.handleCommand(-80, app.board));
		assertSame(game, run(100));
		// Entry 2 is Restart.
		GameScene again = (GameScene) leave(2);
		leftGame();
		// The new screen is running.
		assertEquals(6, again.state);
		game = again;
		leave(5);
		leftGame();
		// No frame remains once Quit is done.
		assertNull(BoardUtil.getFrame(app.board.frameStack));
		// MIDlet's private destroyed flag shows that the app ended.
		java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertTrue((Boolean) destroyed.get(app));
	}
}
