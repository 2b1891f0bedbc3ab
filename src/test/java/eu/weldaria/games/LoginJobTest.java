/*
 * Drives the log-in forms through the emulated phone. The first account type's form is opened only
 * to check that a caption label is wide enough. The second type's form is then submitted empty,
 * with a wrong password and with the right one. The test checks that the empty form never reaches
 * the server, that the good log-in is a POST carrying the fields, and that the returned access
 * code lands in Game.accessCode.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import eu.weldaria.net.TextRenderer;

import lib.gui.core.Ui;

class LoginJobTest extends JobTest {
	@Test
	void logsInWithUserNameAndPassword() throws Exception {
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 0);
		await("the Facebook form", () -> Ui.named("username") != null);
		// The label's text and renderer are private fields, so they are read by reflection. That
		// finds the label whose text is the caption and measures that text.
		Field text = a.a.d.h.class.getDeclaredField("text");
		Field font = a.a.d.h.class.getDeclaredField("renderer");
		text.setAccessible(true);
		font.setAccessible(true);
		a.a.d.h label = null;
		for (Ui.Shown s : Ui.shown()) {
			if (s.component instanceof a.a.d.h && "Email or Phone".equals(text.get(s.component))) {
				label = (a.a.d.h) s.component;
			}
		}
		// the label is as wide as its whole text
		assertTrue(label.e() >= ((TextRenderer) font.get(label)).stringWidth("Email or Phone"), Ui.dump());
		// This key press leaves the form, so Tables can be tapped again to reach the connect
		// screen.
		Emulator.key(game, -6);
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 1);
		await("the log-in form", () -> Ui.named("username") != null);
		tap("Submit");
		await("the empty-field alert", () -> Ui.shows("Please fill in all"));
		// The form is refused on the phone: no log-in request has reached the server yet.
		assertTrue(requests("mappLogin").isEmpty());

		type("username", "alice");
		type("password", "wrong");
		tap("Submit");
		await("the wrong-password alert", () -> Ui.shows("Wrong username or password"));

		type("password", "alice1");
		tap("Submit");
		await("the home screen", () -> Ui.shows("Alice"));
		// Index 1 is the second log-in request, because the first one carried the wrong password.
		assertTrue(requests("mappLogin").get(1).startsWith("POST https://portal.example/service/mappLogin?"));
		assertTrue(requests("mappLogin").get(1).endsWith("username=alice&password=alice1&lala=1"));
		assertEquals("AC1A", Game.accessCode);
	}
}
