/*
 * Runs step 29 against hand-built game states and a Statistics held by the app's profile. It
 * checks that the last wedge ends a classic game, that a level keeps its lowest score, and how the
 * success rate is computed. setUp installs a fresh app, a profile and a display with a screen
 * clock before each test.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RecordsTest {
	Statistics records = new Statistics();

	// Two rows, the player's first; the player holds five of the six wedges.
	GameState game(int kind) {
		GameState state = new GameState(kind);
		state.options = new RoundOptions();
		state.rowCount = 2;
		state.rows = new Row[2];
		for (int i = 0; i < 2; i++) {
			Row row = new Row();
			row.type = i == 0 ? 3 : 2;
			row.wedges = new boolean[6];
			row.records = new Statistics();
			state.rows[i] = row;
		}
		state.total = 6;
		for (int i = 0; i < 5; i++) {
			state.rows[0].wedges[i] = true;
		}
		Machine.gameState = state;
		return state;
	}

	// Step 29 (index 11 of both graphs) ends the turn or the game.
	static void endOfTurn() {
		// A frame with 21 machine slots where only slot 11 is filled; its index starts at -999,
		// outside every slot, before executeBlock(11) runs step 29.
		ExecFrame frame = new ExecFrame(1);
		frame.machines = new Machine[21];
		frame.machines[11] = new Machine(29);
		frame.index = -999;
		BoardUtil.executeBlock(11, frame);
	}

	@Before
	public void setUp() {
		Machine.app = new trivialpursuit();
		Machine.app.profile = new Profile();
		Machine.app.profile.records = records;
		Machine.context = new AppDisplay();
		Machine.context.screen = new Screen();
		Machine.context.screen.clock = new Clock();
	}

	@Test
	public void theLastWedgeEndsTheClassicGameAndCountsItWon() {
		GameState state = game(1);
		// With mode 0 and five wedges the game goes on and the turn passes to row 1.
		state.mode = 0;
		endOfTurn();
		assertFalse(state.completed);
		assertEquals(1, state.current);

		state.current = 0;
		state.mode = 1;
		state.rows[0].wedges[5] = true;
		endOfTurn();
		assertTrue(state.completed);
		assertEquals(0, state.current);
		assertEquals(1, records.totals[0]);
		assertEquals(1, records.totals[1]);
	}

	// The level game keeps the lowest score per level; a worse one later leaves it.
	@Test
	public void aFinishedLevelKeepsItsBestScore() {
		GameState state = game(0);
		state.stage = 3;
		state.goal = 10;
		state.finished = true;
		state.rows[0].records.total = 9;
		endOfTurn();
		assertTrue(state.completed);
		assertTrue(state.newBest);
		assertEquals(9, records.bests[3]);
		assertEquals(3, records.totals[2]);

		// 16 is worse than the stored 9, so bests[3] keeps 9 and newBest is false; bests[2], a
		// level never played, keeps its unset value -1.
		state.rows[0].records.total = 16;
		endOfTurn();
		assertFalse(state.newBest);
		assertEquals(9, records.bests[3]);
		assertEquals(-1, records.bests[2]);
	}

	@Test
	public void theSuccessRateIsTheShareOfRightAnswers() {
		Statistics stats = new Statistics();
		assertEquals(0, BoardUtil.getSuccessRate(stats));
		// Before any answer the rate is 0. After three answers, two of which count as right, it is
		// 66, two thirds truncated; one of the three is also counted as a timeout.
		BoardUtil.recordAnswer(2, true, true, stats);
		BoardUtil.recordAnswer(4, false, false, stats);
		BoardUtil.recordAnswer(4, true, true, stats);
		assertEquals(66, BoardUtil.getSuccessRate(stats));
		assertEquals(1, stats.timeouts);
	}
}
