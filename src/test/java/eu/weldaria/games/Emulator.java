package eu.weldaria.games;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Runs a MIDlet on MicroEmulator's headless display with the 240x320 device (or the chosen one), and drives it. */
public final class Emulator {
	/** The URLs the MIDlet handed to the phone's browser. */
	static final List<String> browserRequests = Collections.synchronizedList(new ArrayList<String>());

	/** The MIDlets that ended themselves (notifyDestroyed). */
	static final List<MIDlet> destroyed = Collections.synchronizedList(new ArrayList<MIDlet>());

	/** The application properties of the jad (--propertiesjad is only read when the emulator starts the MIDlet itself). */
	static final Map<String, String> appProperties = new HashMap<String, String>();

	static {
		// Returned by getAppProperty because no jad is read.
		appProperties.put("MIDlet-Version", "1.0.0");
	}

	/** The device the emulator is set up with on its first start (each test class has a JVM of its own). */
	static String device = "org/microemu/device/large/device.xml";

	/**
	 * initParams runs once per JVM; later starts reuse the device.
	 */
	private static boolean initialized;

	private Emulator() {
	}

	public static synchronized void init() {
		if (initialized) {
			return;
		}
		// A headless context: no window, input and fonts from J2SE.
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent displayComponent = new NoUiDisplayComponent();
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return displayComponent;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public java.io.InputStream getResourceAsStream(String name) {
				// Resources are loaded through the class of the current MIDlet.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				browserRequests.add(url);
				// Only records the URL. Returning false tells the MIDlet it need not exit for the
				// request.
				return false;
			}
		};
		Common common = new Common(context) {
			public String getAppProperty(String key) {
				// Entries set here take precedence over any other source of the property.
				return appProperties.containsKey(key) ? appProperties.get(key) : super.getAppProperty(key);
			}

			public void notifyDestroyed(MIDletContext midlet) {
				destroyed.add(midlet.getMIDlet());
				// Recorded before the emulator ends the MIDlet, so tests can wait on the list.
				super.notifyDestroyed(midlet);
			}
		};
		// "memory" keeps record stores in memory, so they last for the JVM and survive a restart
		// but not a new test class.
		common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
				new DeviceEntry("Large", null, device, true, false),
				J2SEDevice.class);
		initialized = true;
	}

	/** Creates the MIDlet and starts it as the phone would. */
	static <T extends MIDlet> T start(Class<T> type) throws Exception {
		init();
		// Browser requests are cleared on each start; destroyed is not.
		browserRequests.clear();
		// The thread context is set before the constructor runs, because the new MIDlet takes it
		// up.
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		T midlet = type.getDeclaredConstructor().newInstance();
		MIDletBridge.setCurrentMIDlet(midlet);
		MIDletBridge.getMIDletAccess(midlet).startApp();
		return midlet;
	}

	static DisplayAccess display(MIDlet midlet) {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Waits until the MIDP event thread has handled everything queued before. */
	public static void sync(MIDlet midlet) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		// Waits at most 5 s and returns without reporting when the event thread is still busy.
		done.await(5, TimeUnit.SECONDS);
	}

	static void key(MIDlet midlet, int code) throws InterruptedException {
		// A press and its release, then a wait until both are handled.
		display(midlet).keyPressed(code);
		display(midlet).keyReleased(code);
		sync(midlet);
	}

	static void tap(MIDlet midlet, int x, int y) throws InterruptedException {
		display(midlet).pointerPressed(x, y);
		display(midlet).pointerReleased(x, y);
		sync(midlet);
	}

	/** Chooses the command with that label on the current high-level screen, as its soft key would. */
	static void command(MIDlet midlet, String label) throws Exception {
		Displayable screen = current(midlet);
		// getCommands is not public, so it is reached through reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(screen)) {
			if (label.equals(((Command) c).getLabel())) {
				display(midlet).commandAction((Command) c, screen);
				sync(midlet);
				return;
			}
		}
		throw new AssertionError("no command \"" + label + "\" on " + screen);
	}

	static Displayable current(MIDlet midlet) {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits up to the given seconds for the condition; fails with the message when it never holds. */
	static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		// The condition is polled every 50 ms and checked once more before the timeout is
		// reported.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
