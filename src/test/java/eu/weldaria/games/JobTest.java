package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import lib.gui.core.AppContext;
import lib.gui.core.Ui;
import stub.server.StandInServer;

/**
 * Base of the job tests: the stand-in server in-process as the HTTP and HTTPS proxy, the MIDlet started on the
 * emulator and shown its main menu. Each test class runs in a JVM of its own (the screen is a
 * singleton of the MIDlet's display).
 */
abstract class JobTest {
	static StandInServer server;
	static Game game;
	/** What the phone showed right after the MIDlet started. */
	static Object firstScreen;

	@BeforeAll
	static void startGame() throws Exception {
		server = new StandInServer(0, 7);
		server.setDelayMillis(20);
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.getConnectPort());
		System.setProperty("javax.net.ssl.trustStore", StandInServer.TRUST_STORE.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.TRUST_STORE_PASSWORD);
		game = Emulator.start(Game.class);
		firstScreen = Emulator.current(game);
		// Every job test starts from the main menu.
		await("the main menu", () -> Ui.command("Tables") != null);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		try {
			Emulator.await(what, 15, condition);
		} catch (AssertionError e) {
			// Adds a dump of the screen to the failure message.
			throw new AssertionError(e.getMessage() + "\n" + Ui.dump());
		}
	}

	/** Taps the index-th shown component with this command label. */
	static void tap(String label, int index) throws InterruptedException {
		List<Ui.Shown> found = new ArrayList<Ui.Shown>();
		for (Ui.Shown s : Ui.shown()) {
			if (label.equals(s.label())) {
				found.add(s);
			}
		}
		// index counts from 0 among components with the same label.
		if (found.size() <= index) {
			throw new AssertionError("no " + label + " #" + index + " on\n" + Ui.dump());
		}
		Ui.tap(game, found.get(index));
		Emulator.sync(game);
	}

	static void tap(String label) throws InterruptedException {
		tap(label, 0);
	}

	/** Taps the shown component that fires the Game's command kept in that field (for the labels that are empty or not English). */
	static void tapCommand(String field) throws Exception {
		Field f = Game.class.getDeclaredField(field);
		f.setAccessible(true);
		Ui.Shown s = Ui.withCommand(f.get(game));
		assertNotNull(s, field + " on\n" + Ui.dump());
		Ui.tap(game, s);
		if (!field.equals("exitCommand")) { // an ended MIDlet's display runs nothing more
			Emulator.sync(game);
		}
	}

	/**
	 * Ends the MIDlet with its Exit command and starts it again as the phone would: the new run keeps
	 * the record stores, not the old run's static state.
	 */
	static void restart() throws Exception {
		tapCommand("exitCommand");
		await("the end of the MIDlet", () -> Emulator.destroyed.contains(game));
		// The same JVM keeps static fields, so the old run's login is cleared by hand.
		Game.ownerId = -1L;
		Game.accessCode = null;
		Field screen = AppContext.class.getDeclaredField("screen");
		screen.setAccessible(true);
		// Clears the display's singleton screen so the new run builds its own.
		screen.set(null, null);
		game = Emulator.start(Game.class);
		await("the main menu", () -> Ui.command("Tables") != null);
	}

	/** Types into the input field of that name, as the phone's text editor would. */
	static void type(String field, String text) {
		Ui.Shown s = Ui.named(field);
		assertNotNull(s, field + " on\n" + Ui.dump());
		((a.a.d.c) s.component).b(text);
	}

	/** The requests the server received whose text contains the part. */
	static List<String> requests(String part) {
		List<String> out = new ArrayList<String>();
		// Matches on a substring, so one part can match several requests; tests count the matches.
		for (String r : server.getRequests()) {
			if (r.contains(part)) {
				out.add(r);
			}
		}
		return out;
	}

	/** From the main menu: Join Tables, Mobile Social connect, log in with the user's password. */
	static void logIn(String user, String password) throws InterruptedException {
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		// The second Connect is Mobile Social.
		tap("Connect", 1);
		await("the log-in form", () -> Ui.named("username") != null);
		type("username", user);
		type("password", password);
		tap("Submit");
	}
}
