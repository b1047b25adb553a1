import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// The steps a player's keys don't drive: the computer's turn, the help tips, the level game's squares.
public class ComputerTurnTest {
	private trivialpursuit app;
	private GameScene game;
	private int now;

	@Before
	public void start() throws Exception {
		// MicroEmulator's headless device (its fonts lay the messages out), its record store in memory.
		HeadlessDevice.start();
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		BoardUtil.handleCommand(-84, app.board);
		// Two frames let -84 take effect.
		run(200);
	}

	// The game's clock goes 100 ms a frame; the effects' sounds time themselves in real time.
	private void run(int millis) {
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	private void play(int variant, int players, int machines) {
		Row slot = Machine.game.activeRow;
		slot.variant = variant;
		BoardUtil.seatPlayers(players, machines, slot);
		// The level game's goal, as its set-up screen (MapFrame) gives it.
		slot.type = BoardUtil.getLevelGoal(slot.size);
		BoardUtil.handleCommand(-79, app.board);
		run(300);
		// Once -79 has run, the game screen is the top frame.
		game = (GameScene) BoardUtil.getFrame(app.board.frameStack);
	}

	private MessageBox messageBox() {
		return Machine.getNode(game).messageBox;
	}

	private void select() {
		// A key is a press (0) followed by a release (1).
		BoardUtil.handleAction(-5, 0, app);
		BoardUtil.handleAction(-5, 1, app);
	}

	@Test
	public void computersPlayTheirTurnsUntilOneAnswers() {
		// Variant 0 with no human players and two computer players.
		play(0, 0, 2);
		int answered = 0;
		// Up to 300 frames of 100 ms, stopping at the first answer either player records.
		for (int t = 0; t < 300 && answered == 0; t++) {
			run(100);
			for (int i = 0; i < 2; i++) {
				answered += Machine.gameState.rows[i].records.total;
			}
		}
		// Exactly one: the count is checked after every frame, before a second answer can come.
		assertEquals(1, answered);
	}

	// Step 11: the computer's question shows in the question box, its answer marked as the roll
	// went, and the box goes with the step.
	@Test
	public void theComputersQuestionShowsWithItsAnswerMarked() {
		play(0, 0, 2);
		// Wait for step 11, the computer's question.
		for (int t = 0; t < 300 && game.exec.machines[game.exec.index].kind != 11; t++) {
			run(100);
		}
		Node node = Machine.getNode(game);
		Question question = Machine.gameState.question;
		assertTrue(node.entry.visible && node.dialog.visible && node.dialog.revealed);
		assertTrue(BoardUtil.lengthOfZeroTerminated(node.dialog.question.text.chars) > 0);
		// The computer's choice is the right answer exactly when mode is 1.
		assertEquals(Machine.gameState.mode == 1, question.selected == question.rightAnswer);
		assertEquals(question.category, node.entry.icon.style);
		// Wait for the step to end, then check that the box is hidden.
		for (int t = 0; t < 100 && game.exec.machines[game.exec.index].kind == 11; t++) {
			run(100);
		}
		assertTrue(!node.dialog.visible);
	}

	// On a headquarters (square 31, of category 0, here already won) step 23 picks another
	// category, and the line under the board names it.
	@Test
	public void theLineUnderTheBoardNamesTheCategoryPickedOnAHeadquarters() {
		play(0, 0, 2);
		// Wait for index 5, then put the current player on square 31.
		for (int t = 0; t < 300 && game.exec.index != 5; t++) {
			run(100);
		}
		Row row = Machine.gameState.rows[Machine.gameState.current];
		row.square = 31;
		row.wedges[0] = true;
		// Wait for index 14 before checking the category.
		for (int t = 0; t < 100 && game.exec.index != 14; t++) {
			run(100);
		}
		assertTrue(Machine.gameState.question.category != 0);
		assertEquals(Machine.gameState.question.category, Machine.getNode(game).entry.icon.style);
	}

	@Test
	public void aTipShownOnceIsNotShownAgain() {
		// One human player and one computer player.
		play(0, 1, 1);
		// Allow up to 3 s for tip 8 to show.
		for (int t = 0; t < 30 && messageBox().messageId != 8; t++) {
			run(100);
		}
		assertEquals(8, messageBox().messageId);
		select();
		run(300);
		assertTrue(game.exec.index != 0);
		// Bit 8 of tipsShown records that tip 8 was seen.
		assertEquals(1 << 8, Machine.game.activeRow.tipsShown & 1 << 8);
		// A second game on the same row must not show it again.
		play(0, 1, 1);
		for (int t = 0; t < 30 && game.exec.index == 0; t++) {
			assertTrue(messageBox().messageId != 8);
			run(100);
		}
		assertTrue(game.exec.index != 0);
	}

	@Test
	public void aTurnStartingOnASquareThatMovesOnRelocatesTheToken() {
		// -1 sets every bit, so no tip shows and holds up the game.
		Machine.game.activeRow.tipsShown = -1;
		play(1, 1, 0);
		Row row = Machine.gameState.rows[0];
		// Tokens go down on square 0; this one is put on square 6 of the level board, which moves it on to 9.
		for (int t = 0; t < 40 && game.exec.index != 1; t++) {
			run(100);
		}
		row.square = 6;
		int seen = 0;
		for (int t = 0; t < 150 && game.exec.index != 13; t++) {
			run(100);
			// Bits 0 and 1 record passing through indexes 17 and 18.
			if (game.exec.index == 17 || game.exec.index == 18) {
				seen |= 1 << game.exec.index - 17;
			}
		}
		// 3 means both indexes were passed through.
		assertEquals(3, seen);
		assertEquals(19, game.exec.machines[13].kind);
		assertEquals(13, game.exec.index);
		assertEquals(9, row.square);
	}
}
