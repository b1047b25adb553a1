import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

// A level game whose goal is reached ends on the results screen (step 28); select goes on to the
// next level (-83), back goes to the title (-32).
public class ResultsTest {
	private trivialpursuit app;
	private int now;
	private GameScene game;

	@Before
	public void start() {
		// Record stores live in memory.
		new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		app.profile = new Profile();
		app.profile.records = new Statistics();
		BoardUtil.handleCommand(-84, app.board);
		run(200);
		// The title's second entry is the level game; its set-up screen starts it.
		press(6, 1);
		// Select twice: the entry, then its confirm.
		press(-5, 2);
		run(300);
		// Select on the set-up screen starts level 0.
		press(-5, 1);
		game = (GameScene) run(300);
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

	// The player reaches the level's goal in 12 questions: step 29 ends the game, and the graph
	// goes on to the results.
	private ResultsPanel finish() {
		GameState state = Machine.gameState;
		state.finished = true;
		state.rows[0].records.total = 12;
		// Index 11 runs step 29, which ends the game.
		BoardUtil.executeBlock(11, game.exec);
		run(100);
		assertEquals(28, game.exec.machines[game.exec.index].kind);
		ResultsPanel results = Machine.getNode(game).results;
		// The results panel must be both enabled and shown.
		assertTrue(results.enabled && results.surface.visible);
		return results;
	}

	@Test
	public void selectGoesOnToTheNextLevel() {
		ExecFrame first = game.exec;
		ResultsPanel results = finish();
		// Under the goal (40 at level 0): the best rank, and the first score of the level is its best.
		assertTrue(BoardUtil.findShape(results.surface, 91).visible);
		assertEquals("A new best for this level!", BoardUtil.toStringChars(results.label.text, 0, results.label.length));
		assertEquals(12, app.profile.records.bests[0]);

		// Select moves to the next level on the same game screen.
		press(-5, 1);
		run(300);
		assertEquals(1, Machine.gameState.level);
		assertEquals(6, game.state);
		// A new ExecFrame is built while the screen stays.
		assertNotSame(first, game.exec);
		// The new level's count starts at 0.
		assertEquals(0, Machine.gameState.rows[0].records.total);
	}

	@Test
	public void backGoesToTheTitle() {
		finish();
		press(-7, 1);
		assertTrue(run(200) instanceof TitleFrame);
		// Back leaves the level at 0.
		assertEquals(0, Machine.gameState.level);
	}
}
