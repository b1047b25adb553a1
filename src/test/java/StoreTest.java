import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

// The MIDlet's application properties are the store's answer. The MIDlet reads them, and asks the
// platform to open an address, through MicroEmulator's MIDletBridge; the test puts its own emulator
// there, so only the test's own calls set a property.
public class StoreTest {
	StoreEmulator store = new StoreEmulator();
	trivialpursuit app;

	@Before
	public void setUp() {
		// This is set before any start, so the MIDlet reads this emulator's properties and record
		// store.
		MIDletBridge.setMicroEmulator(store);
		Machine.loadImmediately = true;
	}

	@After
	public void tearDown() {
		// The test's properties end with the test.
		MIDletBridge.setMicroEmulator(null);
	}

	// The program's start, with the properties the test has put, up to the title menu (-84).
	Frame startToTitle() {
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		BoardUtil.handleCommand(-84, app.board);
		for (int t = 100; t <= 300; t += 100) {
			BoardUtil.tickApp(t, 100, app);
		}
		return BoardUtil.getFrame(app.board.frameStack);
	}

	boolean offers(int command, Frame menu) {
		for (int i = 0; i < menu.itemCount; i++) {
			if (menu.commands[i] == command) {
				return true;
			}
		}
		return false;
	}

	// Yes on the buy message (-46) posts -48; createFrame runs the launch.
	Frame buy() throws Exception {
		// createFrame is private, so it is called by reflection with -48, which is what yes would
		// post.
		Method m = BoardUtil.class.getDeclaredMethod("createFrame", int.class, BoardUtil.class);
		m.setAccessible(true);
		return (Frame) m.invoke(null, -48, app.board);
	}

	@Test
	public void unpaidStoreOffersNoBuyOwnsNothingAndLaunchFallsBack() throws Exception {
		Frame title = startToTitle();
		assertTrue(title instanceof TitleFrame);
		// With no properties there is no buy entry (-46), -47 is still there, nothing is owned,
		// the mode is 0 and no address is opened.
		assertFalse(offers(-46, title));
		assertTrue(offers(-47, title));
		assertEquals(0, Machine.game.options.ownedCount);
		assertEquals(0, Machine.game.options.mode);
		assertNull(buy());
		assertNull(store.launched);
	}

	@Test
	public void storePropertiesOfferBuyLaunchAndOwn() throws Exception {
		// The list holds an empty entry and a trailing comma, and GONE has no buy address.
		store.properties.put("MG_PRODUCTS", "QUIZ,,OTHER,GONE,");
		store.properties.put("MG_BUYURI_OTHER", "http://store/other");
		store.properties.put("MG_BUYURI_", "http://store/tp");
		Frame title = startToTitle();
		assertTrue(offers(-46, title));
		// Mode 2 keeps the listed products of this game (QUIZ) and those still on offer (OTHER).
		Category options = Machine.game.options;
		assertEquals(2, options.mode);
		assertEquals(2, options.ownedCount);
		// The counts 4 and 5 are the lengths of the names.
		assertEquals("QUIZ", BoardUtil.toStringChars(options.owned[0], 0, 4));
		assertEquals("OTHER", BoardUtil.toStringChars(options.owned[1], 0, 5));
		assertNull(buy());
		// The launch takes the address under MG_BUYURI_, not the one under OTHER.
		assertEquals("http://store/tp", store.launched);
		// A session whose status is 2 is offered no buy address.
		Machine.session.status = 2;
		assertFalse(BoardUtil.hasBuyUrl(Machine.game.config.prefix, Machine.session));
	}
}

class StoreEmulator implements MicroEmulator {
	Hashtable properties = new Hashtable();
	String launched;
	RecordStoreManager records = new MemoryRecordStoreManager();

	public String getAppProperty(String key) {
		return (String) properties.get(key);
	}

	public boolean platformRequest(String url) {
		launched = url;
		// False, as MIDP reads it: the MIDlet need not exit before the request is handled.
		return false;
	}

	public RecordStoreManager getRecordStoreManager() {
		return records;
	}

	public Launcher getLauncher() {
		return null;
	}

	public InputStream getResourceAsStream(String name) {
		return null;
	}

	public void notifyDestroyed(MIDletContext context) {
	}

	public void destroyMIDletContext(MIDletContext context) {
	}

	public int checkPermission(String permission) {
		// 1 is MIDP's answer for a permission that is allowed.
		return 1;
	}
}
