import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

// A classic game of two players, played with the keys through the game screen's steps.
public class TurnTest {
	trivialpursuit app;
	GameScene game;
	GameState state;
	int now;
	MainCanvas canvas;
	Image screen;

	@Before
	public void start() throws Exception {
		HeadlessDevice.start();
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		BoardUtil.handleCommand(-2, app.board);
		run(300);
		BoardUtil.seatPlayers(2, 0, Machine.game.activeRow);
		BoardUtil.handleCommand(-79, app.board);
		game = (GameScene) run(500);
		state = Machine.gameState;
	}

	// The effects time themselves by the clock: the game runs at four times their speed. Each
	// frame is painted, as the canvas paints it.
	Frame run(int millis) {
		// Made once, at the first run, and painted into at every tick.
		if (canvas == null) {
			canvas = new MainCanvas(app);
			canvas.target = new PaintTarget();
			screen = Image.createImage(240, 320);
		}
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
			BoardUtil.paintFrame(screen.getGraphics(), canvas);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
			}
		}
		return BoardUtil.getFrame(app.board.frameStack);
	}

	void press(int key) {
		BoardUtil.handleAction(key, 0, app);
		BoardUtil.handleAction(key, 1, app);
		run(100);
	}

	// Plays with select (announcement, dice, the destination offered, messages) up to step `index`.
	void playTo(int index) {
		for (int i = 0; game.exec.index != index; i++) {
			assertTrue("stuck at step " + game.exec.index, i < 400);
			int at = game.exec.index;
			run(100);
			// Step 9 waits for an answer key, which answer() gives, so select is not pressed
			// there.
			if (at == game.exec.index && at != 9) {
				press(-5);
			}
		}
	}

	// Answers with key 1, 2 or 3: the right answer or the one after it.
	void answer(boolean right) {
		playTo(9);
		// Keys 49 to 51. With a right answer of 2, a wrong answer is (2 + 1) % 3 = 0, which is key
		// 49.
		press(49 + (state.question.rightAnswer + (right ? 0 : 1)) % 3);
	}

	@Test
	public void aRightAnswerKeepsTheTurnAndAWrongOnePassesIt() {
		answer(true);
		playTo(19);
		// Still at step 19 of the same turn, player 0 plays on.
		assertEquals(0, state.current);
		answer(false);
		playTo(2);
		assertEquals(1, state.current);
	}

	// The player's throw is made as the dice start (their panel shown); stopped, they show it.
	@Test
	public void aPlayersThrowIsMadeAsTheDiceStart() {
		playTo(19);
		// At step 19 the throw is already in delta, from 1 to 6.
		int thrown = state.rows[0].delta;
		assertTrue(thrown >= 1 && thrown <= 6);
		assertTrue(Machine.getNode(game).dicePanel.frame.visible);
		playTo(4);
		assertEquals(thrown, state.dice[0]);
	}

	// Down (game action 6) picks the next answer: its tab is the one marked.
	@Test
	public void theAnswerPickedIsMarked() {
		playTo(9);
		press(6);
		Tab[] tabs = Machine.getNode(game).entry.tabs;
		assertEquals(1, state.question.selected);
		assertTrue(tabs[1].visible);
		assertFalse(tabs[0].visible);
	}

	@Test
	public void theDestinationsAreTheSquaresExactlyTheDiceAway() {
		playTo(4);
		Row row = state.rows[0];
		for (int dice = 1; dice <= 6; dice++) {
			// This sets the dice to each throw in turn; each path's last value is where it ends.
			game.onEvent(16, dice);
			Set<Integer> offered = new HashSet<Integer>();
			for (int i = 0; i < state.pathCount; i++) {
				Text path = state.paths[i];
				offered.add((int) Machine.valueAt(path.length - 1, path));
			}
			Set<Integer> expected = new HashSet<Integer>();
			// Starting from row.facing, so the first move never goes back the way the token came.
			walk(row.square, row.facing, dice, expected);
			assertEquals(expected, offered);
		}
	}

	// The squares a token reaches in `steps` moves, never straight back to the square it left.
	void walk(int square, int from, int steps, Set<Integer> ends) {
		if (steps == 0) {
			ends.add(square);
			return;
		}
		for (int i = 0; i < Machine.getNeighbourCount((short) square, state.board); i++) {
			int next = Machine.getNeighbour((short) square, i, state.board);
			if (next != from) {
				walk(next, square, steps - 1, ends);
			}
		}
	}

	@Test
	public void aRightAnswerOnATargetSquareWinsItsWedge() {
		playTo(4);
		// From the centre, six squares away are the six target squares.
		game.onEvent(16, 6);
		answer(true);
		Row row = state.rows[0];
		int category = Machine.getCategory(row.square, state.board);
		assertEquals(8, BoardUtil.getSquareType(row.square, state.board));
		// Its message's text takes the box less the insets and the icon's real width.
		playTo(20);
		MessageBox messageBox = Machine.getNode(game).messageBox;
		// At most 50 ticks are allowed for message 22 to show.
		for (int i = 0; messageBox.messageId != 22; i++) {
			assertTrue(i < 50);
			run(100);
		}
		Surface icon = Machine.surfaceAt(Machine.getPipeline(163860), 109 + category);
		// 20 is taken for the insets; the icon is surface 109 plus the category.
		assertEquals(messageBox.box.width - 20 - icon.width, messageBox.box.field.width);
		playTo(19);
		assertTrue(row.wedges[category]);
		// Only this wedge, of this category, is held.
		assertEquals(1, BoardUtil.wedgeCount(state, row));
		assertEquals(0, state.current);
		// The messages after the wedge's (titled) one have no title and still paint.
		answer(false);
		playTo(2);
	}
}
