import static org.junit.Assert.*;

import org.junit.Test;

// The board view (step 20) of TurnTest's game: its arrows show only there, and the view it pans
// comes back when it is left and at the start of each turn.
public class BoardViewTest {
	boolean arrowShown() {
		// Tile 27 of this pack is the scroll arrow checked here.
		return BoardUtil.tile(Machine.getPipeline(139281), 27).visible;
	}

	@Test
	public void theViewComesBackAfterTheBoardViewAndAtTheTurnsStart() throws Exception {
		TurnTest turn = new TurnTest();
		turn.start();
		ExecFrame exec = turn.game.exec;
		// playTo(4) stops before the board view opens.
		turn.playTo(4);
		assertFalse(arrowShown());
		// The board view, panned left (command 0 held) for half a second, then left with back (5).
		BoardUtil.handleStepCommand(9, exec);
		// Command 9 opens the board view, which runs at index 6.
		assertEquals(6, exec.index);
		assertTrue(arrowShown());
		BoardUtil.handleStepCommand(0, exec);
		turn.run(500);
		assertTrue(Machine.viewX < 0);
		BoardUtil.handleStepCommand(5, exec);
		// The 100 ms lets back take effect before the checks.
		turn.run(100);
		assertEquals(4, exec.index);
		assertFalse(arrowShown());
		assertEquals(0, Machine.viewX);
		assertEquals(0, Machine.viewY);
		// A view left off its place goes back to it when the next turn starts.
		Machine.viewX = 40;
		Machine.viewY = -30;
		turn.answer(false);
		turn.playTo(2);
		// A wrong answer passes the turn to the second player.
		assertEquals(1, turn.state.current);
		assertEquals(0, Machine.viewX);
		assertEquals(0, Machine.viewY);
	}
}
