import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

// The record store is MicroEmulator's, kept in memory: Common puts itself into MIDletBridge.
public class SaveGameTest {
	trivialpursuit app = new trivialpursuit();
	BoardUtil board;
	Row slot;

	@Before
	public void setUp() {
		// A new in-memory record store for each test, so no save from an earlier test is there.
		new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
		Machine.loadImmediately = true;
		BoardUtil.initApp(app);
		board = app.board;
		slot = Machine.game.activeRow;
		app.profile = new Profile();
		app.profile.records = new Statistics();
		// Cleared so that the state read after a command is the one that command made.
		Machine.pendingState = null;
	}

	// A new game of three players (-79), the second to play, with some squares, wedges and right
	// answers: the classic game (variant 0) or the level game at level 4 (variant 1, whose save
	// also holds level and stage).
	GameState game(int variant) {
		slot.variant = variant;
		slot.size = 4;
		BoardUtil.seatPlayers(3, 0, slot);
		BoardUtil.handleCommand(-79, board);
		GameState state = Machine.pendingState;
		for (int i = 0; i < 3; i++) {
			// Squares 3, 10 and 17 and right answers 0, 1 and 2 differ for each player, so a save
			// that mixes the players up fails.
			state.rows[i].square = (short) (7 * i + 3);
			state.rows[i].records.values[0] = i;
		}
		state.rows[1].wedges[4] = true;
		state.rows[2].wedges[0] = true;
		// This is not the first player, so the turn has to come from the save.
		state.current = 1;
		return state;
	}

	int lastPosted() {
		// The command most recently posted on the frame stack.
		return board.frameStack.posted[board.frameStack.postedCount - 1];
	}

	@Test
	public void savedGameContinuesWhereItWas() {
		for (int variant = 0; variant < 2; variant++) {
			// The game is saved (-77) and dropped from memory before -81, so what is checked was
			// read back from the record.
			Machine.gameState = game(variant);
			BoardUtil.handleCommand(-77, board);
			Machine.gameState = null;
			BoardUtil.handleCommand(-81, board);
			GameState state = Machine.pendingState;
			assertEquals(1, state.current);
			assertEquals(3, state.rowCount);
			assertEquals(variant == 0 ? 0 : 4, state.level);
			for (int i = 0; i < 3; i++) {
				assertEquals(7 * i + 3, state.rows[i].square);
				assertEquals(i, state.rows[i].records.values[0]);
			}
			assertTrue(state.rows[1].wedges[4] && state.rows[2].wedges[0]);
			assertFalse(state.rows[0].wedges[4] || state.rows[1].wedges[0]);
		}
	}

	// Continued, the game screen runs on from the saved turn with each token on its square.
	@Test
	public void continuedGameKeepsItsSquaresOnScreen() {
		Machine.gameState = game(0);
		BoardUtil.handleCommand(-77, board);
		BoardUtil.handleCommand(-81, board);
		for (int now = 100; now <= 1000; now += 100) {
			BoardUtil.tickApp(now, 100, app);
		}
		GameScene scene = (GameScene) BoardUtil.getFrame(board.frameStack);
		assertEquals(26, scene.exec.machines[scene.exec.index].kind);
		for (int i = 0; i < 3; i++) {
			assertEquals(7 * i + 3, Machine.gameState.rows[i].square);
		}
	}

	// -93 opens the new game's setup (-16) unless a whole save is there; -18 drops the save.
	@Test
	public void absentCutShortOrDroppedSaveStartsNew() {
		BoardUtil.handleCommand(-93, board);
		assertEquals(-16, lastPosted());
		Machine.gameState = game(0);
		BoardUtil.handleCommand(-77, board);
		byte[] whole = Machine.getRecord("save0", 1);
		// The record is written back two bytes short, and -93 must take a cut-short save as none.
		Machine.putRecord("save0", 1, whole, whole.length - 2);
		BoardUtil.handleCommand(-93, board);
		assertEquals(-16, lastPosted());
		// The whole record is put back, so -18 has a save to drop.
		Machine.putRecord("save0", 1, whole, whole.length);
		BoardUtil.handleCommand(-18, board);
		assertFalse(Machine.hasSave(slot));
	}
}
