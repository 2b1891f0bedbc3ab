package eu.weldaria.games;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import eu.weldaria.blackjack.FloatingScore;
import lib.gui.core.Ui;

/** Base of the table job tests: from the main menu to a seat, and what the table shows. */
abstract class TableTest extends JobTest {
	/** One of Game's commands (some labels are not plain text). */
	static Command command(String name) throws ReflectiveOperationException {
		Field f = Game.class.getDeclaredField(name);
		// Read through reflection, since the test matches the command itself and not a label.
		f.setAccessible(true);
		return (Command) f.get(game);
	}

	/** Hands the command to Game's handler on the event thread, as a tap on that component would. */
	static void handle(String command, Ui.Shown on) throws Exception {
		Command c = command(command);
		// Runs the handler on the event thread with the given component, even if it is no longer
		// shown.
		Display.getDisplay(game).callSerially(() -> game.handle(c, on.component));
		// Waits until the event thread has run it.
		Emulator.sync(game);
	}

	/** Logs Alice in and goes from her home screen to the table list. */
	static void toTables() throws Exception {
		logIn("alice", "alice1");
		await("the home screen", () -> Ui.shows("Chips:"));
		// The home command's label is taken from the command itself, not written out.
		tap(command("homeCommand").getLabel());
		await("the table list", () -> Ui.command("View") != null);
	}

	/** Views the table (the list holds them in id order) and waits for its sit buttons. */
	static void view(int table) throws Exception {
		// Taps are indexed from 0, so table 1 is row 0.
		tap("View", table - 1);
		await("the sit buttons", () -> Ui.command("Play") != null);
	}

	/** Taps the sit button of that seat. */
	static void sit(int seat) throws InterruptedException {
		Predicate<Ui.Shown> button = s -> "Play".equals(s.label()) && ("" + seat).equals(s.name());
		// the table is redrawn as polls come in: the button may be in the making
		await("the sit button " + seat, () -> Ui.find(button) != null);
		Ui.tap(game, Ui.find(button));
		Emulator.sync(game);
	}

	/** Alice at table 1, seat 0, betting open. */
	static void sitAlone() throws Exception {
		toTables();
		view(1);
		sit(0);
		await("betting", () -> Ui.command("DEAL") != null);
	}

	/** Taps the control once no request is running (the game ignores commands meanwhile). */
	static void act(String label) throws InterruptedException {
		// A tap while the loader shows would be ignored by the game.
		await(label + " ready", () -> Ui.named("loader") == null && Ui.command(label) != null);
		tap(label);
	}

	/** Taps DEAL and waits for the first cards and the player's controls. */
	static void deal() throws InterruptedException {
		act("DEAL");
		// Either control shows that the first cards have come.
		await("the first cards", () -> Ui.command("HIT") != null || Ui.command("Yes") != null);
	}

	/** The results floating over the seats, as "+10" / "-10". */
	static List<String> results() {
		List<String> out = new ArrayList<String>();
		try {
			// Both fields are private, so they are read through reflection.
			Field points = FloatingScore.class.getDeclaredField("points");
			Field positive = FloatingScore.class.getDeclaredField("positive");
			points.setAccessible(true);
			positive.setAccessible(true);
			for (Ui.Shown s : Ui.shown()) {
				if (s.component instanceof FloatingScore) {
					out.add((positive.getBoolean(s.component) ? "+" : "-") + points.getInt(s.component));
				}
			}
		} catch (ReflectiveOperationException e) {
			// Unchecked, so results() can be used inside await's lambdas.
			throw new IllegalStateException(e);
		}
		return out;
	}

	/** Another player's request to the game server, straight, not through the phone. */
	static String other(String query) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/service/blackjack.xml?" + query);
		HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// "\\A" makes the whole body one token; an empty body makes next() throw.
			return in.useDelimiter("\\A").next();
		}
	}
}
