/*
 * Checks log-in by access code when the jad's language is not English. The MIDlet is restarted
 * with lang DE and shows the access-code form. It must refuse an empty submit without a second
 * request, refuse a wrong code after sending it, and log in with the right one, which sets Game's
 * owner id and access code.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class AccessCodeJobTest extends JobTest {
	@Test
	void logsInWithAnAccessCodeOutsideEnglish() throws Exception {
		// in English Mobile Social asks for a password; in other languages the portal asks for the code
		Emulator.appProperties.put("lang", "DE");
		// The property is put before the restart so that the new run starts with it.
		restart();
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 1);
		await("the access-code form", () -> Ui.named("access_code") != null);
		assertTrue(Ui.shows("Enter your Access Code"));
		assertTrue(requests("mappLogin").get(0).startsWith("GET "), server.getRequests().toString());

		tap("Submit");
		await("the empty-field alert", () -> Ui.shows("Please fill in all"));
		// Still one request: the empty field is caught before anything is sent, so only the first
		// GET is counted.
		assertEquals(1, requests("mappLogin").size());

		type("access_code", "AC9Z");
		tap("Submit");
		await("the wrong-code alert", () -> Ui.shows("You entered wrong access code"));
		assertEquals("", ((a.a.d.c) Ui.named("access_code").component).j());

		type("access_code", "AC2B");
		tap("Submit");
		await("the home screen", () -> Ui.shows("Bob"));
		String login = requests("mappLogin").get(2);
		assertTrue(login.contains("auth_type=2&") && login.endsWith(" access_code=AC2B"), login);
		assertEquals(2L, Game.ownerId);
		assertEquals("AC2B", Game.accessCode);
	}
}
