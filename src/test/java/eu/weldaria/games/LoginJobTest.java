package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class LoginJobTest extends JobTest {
	@Test
	void logsInWithUserNameAndPassword() throws Exception {
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 1);
		await("the log-in form", () -> Ui.named("username") != null);
		tap("Submit");
		await("the empty-field alert", () -> Ui.shows("Please fill in all"));
		assertTrue(requests("mappLogin").isEmpty());

		type("username", "alice");
		type("password", "wrong");
		tap("Submit");
		await("the wrong-password alert", () -> Ui.shows("Wrong username or password"));

		type("password", "alice1");
		tap("Submit");
		await("the home screen", () -> Ui.shows("Alice"));
		assertTrue(requests("mappLogin").get(1).endsWith("username=alice&password=alice1&lala=1"));
		assertEquals("AC1A", Game.accessCode);
	}
}
