/*
 * Checks the saved log-in after a restart. The account type that was used prefills its user name
 * but never the password. The other type's form stays empty, and the second log-in sends the same
 * fields as the first.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class SavedLoginJobTest extends JobTest {
	/**
	 * Fails with a ClassCastException if the named component is not an a.a.d.c.
	 */
	static String field(String name) {
		return ((a.a.d.c) Ui.named(name).component).j();
	}

	@Test
	void prefillsTheSavedUserNameOfItsAccountTypeButNotThePasswordAtTheNextStart() throws Exception {
		logIn("alice", "alice1");
		await("the home screen", () -> Ui.shows("Alice"));
		restart();

		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 0);
		await("the Facebook form", () -> Ui.named("username") != null);
		// Nothing was saved for the first account type, so both of its fields are empty.
		assertEquals("", field("username"));
		assertEquals("", field("password"));

		Emulator.key(game, -6);
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 1);
		await("the Mobile Social form", () -> Ui.named("username") != null);
		assertEquals("alice", field("username"));
		assertEquals("", field("password"));
		type("password", "alice1");
		tap("Submit");
		await("the home screen", () -> Ui.shows("Alice"));
		// There are two requests with these fields: the log-in before the restart and this one.
		assertEquals(2, requests("username=alice&password=alice1").size());
		// the daily bonus came with the first log-in of the day
		assertFalse(Ui.shows("Daily Login Bonus"), Ui.texts().toString());
	}
}
