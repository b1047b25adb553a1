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
	Category category = new Category();
	BoardUtil board = new BoardUtil(0, 0);

	@Before
	public void setUp() {
		MIDletBridge.setMicroEmulator(store);
		trivialpursuit app = new trivialpursuit();
		Machine.app = app;
		Machine.context = new Display2();
		Machine.context.midlet = app;
		Machine.settings = BoardUtil.getSettings();
		Machine.game = new Game();
		Machine.game.config = new Config();
		Machine.game.config.prefix = Machine.toText("");
		category.source = new Label();
		category.source.text = Machine.toText("QUIZ,TPX");
	}

	@After
	public void tearDown() {
		// The test's properties end with the test.
		MIDletBridge.setMicroEmulator(null);
	}

	// Yes on the buy message (-46) posts -48; createFrame runs the launch.
	Frame buy() throws Exception {
		Method m = BoardUtil.class.getDeclaredMethod("createFrame", int.class, BoardUtil.class);
		m.setAccessible(true);
		return (Frame) m.invoke(null, -48, board);
	}

	@Test
	public void unpaidStoreOwnsNothingAndLaunchFallsBack() throws Exception {
		BoardUtil.prepareCategories(1, category);
		assertEquals(0, category.ownedCount);
		assertEquals(0, category.mode);
		assertNull(buy());
		assertNull(store.launched);
	}

	@Test
	public void storePropertiesLaunchAndOwn() throws Exception {
		store.properties.put("MG_PRODUCTS", "TPX,,OTHER,GONE,");
		store.properties.put("MG_BUYURI_OTHER", "http://store/other");
		store.properties.put("MG_BUYURI_", "http://store/tp");
		// Mode 2 keeps the listed products of this category (TPX) and those still on offer (OTHER).
		BoardUtil.prepareCategories(2, category);
		assertEquals(2, category.mode);
		assertEquals(2, category.ownedCount);
		assertEquals("TPX", BoardUtil.toStringChars(category.owned[0], 0, 3));
		assertEquals("OTHER", BoardUtil.toStringChars(category.owned[1], 0, 5));
		assertNull(buy());
		assertEquals("http://store/tp", store.launched);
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
		return 1;
	}
}
