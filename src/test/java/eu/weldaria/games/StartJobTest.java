/*
 * Checks start-up: a LoadingCanvas is the first screen, then the main menu shows every item on the
 * AppContext screen.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.AppContext;
import lib.gui.core.Ui;

class StartJobTest extends JobTest {
	@Test
	void showsTheLoadingScreenThenTheMainMenu() throws Exception {
		assertTrue(firstScreen instanceof LoadingCanvas, "first screen: " + firstScreen);
		assertTrue(Emulator.current(game) instanceof AppContext);
		for (String item : new String[] {"Join Tables", "Online Score", "Get Chips", "Help", "More Games", "Exit", "Console"}) {
			assertTrue(Ui.shows(item), item);
		}
		// the splash timer has done its work once: the menu stays where the user went
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		// The 4.5 s pause outlasts the splash time. The connect screen must survive it, and
		// nothing so far may have called the server.
		Thread.sleep(4500);
		assertNotNull(Ui.command("Connect"), Ui.dump());
		assertEquals(0, server.getRequests().size());
	}
}
