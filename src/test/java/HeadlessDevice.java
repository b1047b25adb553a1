import java.util.ArrayList;
import java.util.List;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

// MicroEmulator's own headless device with a record store in memory, so the program's canvas and
// record stores work in tests.
public class HeadlessDevice {
	public static void start() throws Exception {
		// The Headless emulator field is private, so reflection reaches it.
		java.lang.reflect.Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		List<String> params = new ArrayList<String>();
		params.add("--rms");
		params.add("memory");
		((Common) field.get(new Headless())).initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
	}
}
