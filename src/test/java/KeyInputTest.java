/*
 * Checks BoardUtil.mapKey against fixed key codes, and checks that passing mapKey's result to
 * mapIndex gives the game screen's commands.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyInputTest {
	@Test
	public void keyCodesMapToTheGameCommands() {
		assertEquals(20, BoardUtil.mapKey(-5, null));
		assertEquals(26, BoardUtil.mapKey(-6, null));
		assertEquals(27, BoardUtil.mapKey(-7, null));
		assertEquals(17, BoardUtil.mapKey(42, null));
		assertEquals(18, BoardUtil.mapKey(35, null));
		assertEquals(7, BoardUtil.mapKey(48, null));
		assertEquals(16, BoardUtil.mapKey(57, null));
		assertEquals(0, BoardUtil.mapKey(0, null));
	}

	// The game screen's commands: select, back, the answers 1 to 3, the board view on * (0 is none).
	@Test
	public void theGameScreensLanesMapToItsCommands() {
		// keys and commands are parallel arrays: -5 maps to 20, which mapIndex turns into 4, while
		// 48 and -6 both end at 10.
		int[] keys = {-5, -7, 49, 51, 42, 48, -6};
		int[] commands = {4, 5, 6, 8, 9, 10, 10};
		for (int i = 0; i < keys.length; i++) {
			assertEquals(commands[i], BoardUtil.mapIndex(BoardUtil.mapKey(keys[i], null)));
		}
	}
}
