/*
 * Goes from the log console back to the main menu and opens the help page. It then follows the
 * page's portal link while the server answers late, and cancels that load. Finally it leaves the
 * page and exits the MIDlet, checking that its worker is stopped.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.AppContext;
import lib.gui.core.Ui;

class HelpJobTest extends JobTest {
	@Test
	void showsTheConsoleAndTheHelpPageCancelsItsLinkAndExits() throws Exception {
		tap("Console");
		await("the log console", () -> Emulator.current(game) instanceof a.a.c.a_2);
		Emulator.command(game, "");
		await("the main menu", () -> Emulator.current(game) instanceof AppContext && Ui.command("Tables") != null);

		tapCommand("helpCommand");
		await("the help page", () -> Ui.shows("Blackjack is played online against the dealer"));
		assertEquals("Menu", Ui.leftSoftKey());

		// the page's link to the portal, while the portal is slow to answer
		server.setDelayMillis(1500);
		// Key -2 is pressed sixty times to bring the focus to the link, which key -5 then
		// activates.
		for (int i = 0; i < 60; i++) {
			Emulator.key(game, -2);
		}
		Emulator.key(game, -5);
		assertEquals("Cancel", Ui.leftSoftKey());
		await("the portal request", () -> requests("index.jsp?p=help").size() == 1);
		Emulator.key(game, -6);
		await("the cancelled load", () -> Ui.shows("Cancelled"));
		assertEquals("Console", Ui.leftSoftKey());
		// The sleep outlasts the 1500 ms delay, so a late portal answer would have arrived by now;
		// it must not replace the cancelled page.
		Thread.sleep(1800);
		assertFalse(Ui.shows("Game portal"), Ui.texts().toString());

		Emulator.key(game, -7);
		await("the main menu", () -> Ui.command("Tables") != null);
		tapCommand("exitCommand");
		await("the end of the MIDlet", () -> Emulator.destroyed.contains(game));
		assertTrue(game.worker.isStopped());
	}
}
