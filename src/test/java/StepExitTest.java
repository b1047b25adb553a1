import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// What a turn's steps leave behind when they end (BoardUtil.applyStepExit, run as executeBlock
// leaves a step).
public class StepExitTest {
	trivialpursuit app;
	GameScene game;
	GameState state;
	int now;

	@Before
	public void start() throws Exception {
		HeadlessDevice.start();
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		BoardUtil.handleCommand(-84, app.board);
		run(200);
	}

	void play(int variant, int players) {
		Row slot = BoardUtil.getActiveSlot();
		// no help tips
		slot.tipsShown = -1;
		slot.variant = variant;
		BoardUtil.seatPlayers(players, 0, slot);
		slot.type = BoardUtil.getLevelGoal(slot.size);
		BoardUtil.handleCommand(-79, app.board);
		run(300);
		game = (GameScene) BoardUtil.getFrame(app.board.frameStack);
		state = Machine.gameState;
	}

	// The game's clock goes 100 ms a frame; the effects' sounds time themselves in real time.
	void run(int millis) {
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
			}
		}
	}

	boolean sounding(int id) {
		return Machine.isActive(id);
	}

	// Runs, selecting where a step waits for it, until step `index`.
	void playTo(int index) {
		for (int i = 0; game.exec.index != index; i++) {
			// At most 400 rounds; a failure names the step the game stopped at.
			assertTrue("stuck at step " + game.exec.index, i < 400);
			int at = game.exec.index;
			run(100);
			// A step still running after a tick waits for a selection, so command 4 is given.
			if (at == game.exec.index) {
				BoardUtil.handleStepCommand(4, game.exec);
			}
		}
	}

	@Test
	public void aTurnOnTheLevelBoardStartingOnASquareOfAnotherMoveCostsTwoQuestions() {
		// A fixed player's level has no chosen categories (6): its squares of the first (2, 10)
		// give another move.
		BoardUtil.getActiveSlot().locked = true;
		play(1, 1);
		playTo(1);
		Row row = state.rows[0];
		// The token is put on square 10 after step 1, so the turn starts there.
		row.square = 10;
		assertEquals(2, BoardUtil.getSquareType(row.square, state.board));
		playTo(17);
		assertEquals(10, game.exec.machines[17].kind);
		boolean held = false;
		// Sound 20 must be heard at some tick of step 17 and be over once the step is left.
		while (game.exec.index == 17) {
			held |= sounding(20);
			run(100);
		}
		assertTrue(held);
		assertFalse(sounding(20));
		int questions = row.records.total;
		// The square's step (18) gives the move; step 5 (index 14) is done at once, on to the move.
		assertEquals(5, game.exec.machines[14].kind);
		playTo(4);
		// Step 4 counts two questions, and step 5 adds none.
		assertEquals(questions + 2, row.records.total);
		playTo(5);
		assertEquals(questions + 2, row.records.total);
	}

	@Test
	public void aClassicTurnKeepsTheMoveMadeAndEndsTheAnswersEffects() {
		play(0, 2);
		playTo(4);
		Row row = state.rows[0];
		// The board view leaves the move unfinished: no move is kept.
		BoardUtil.handleStepCommand(9, game.exec);
		run(100);
		assertEquals(20, game.exec.machines[game.exec.index].kind);
		assertNull(row.cell.text);
		BoardUtil.handleStepCommand(5, game.exec);
		playTo(4);
		BoardUtil.handleStepCommand(4, game.exec);
		run(100);
		Text move = row.cell.text;
		// The move's last value is the square the token ended on.
		assertEquals(row.square, Machine.valueAt(move.length - 1, move));
		assertEquals(move.length, app.profile.homeCell.caption.text.length);
		playTo(10);
		// Step 10 gets command 4 at each tick until it is left.
		while (game.exec.index == 10) {
			run(100);
			BoardUtil.handleStepCommand(4, game.exec);
		}
		assertFalse(sounding(6) || sounding(7));
	}
}
