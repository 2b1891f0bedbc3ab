/*
 * Checks that the portal pages are handed to the phone's browser rather than fetched by the game.
 * The sign-up link comes before log-in, then the ranking, portal home and coin pages follow. Each
 * page after log-in carries the access code the log-in returned, and Emulator.browserRequests
 * lists them in the order they were tapped.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class PortalLinksJobTest extends JobTest {
	@Test
	void handsThePortalPagesToThePhonesBrowser() throws Exception {
		tap("Tables");
		await("the connect screen", () -> Ui.shows("New User? Register Now!"));
		tap("Sign up");
		Emulator.key(game, -6);
		logIn("alice", "alice1");
		await("the home screen", () -> Ui.shows("Alice"));
		Emulator.key(game, -6);
		tap("Ranking");
		tap("Game Portal");
		tapCommand("infoCommand");
		await("the coins screen", () -> Ui.command("Buy Coins") != null);
		tap("Buy Coins");
		assertEquals(Arrays.asList("http://games.gameportal.example",
				"https://m.gameportal.example/portal/games/index.jsp?mapp_access_code=AC1A&p=ranking&mapp_id=9&lang=EN",
				"https://games.gameportal.example?mapp_access_code=AC1A&p=home&lang=EN",
				"https://m.gameportal.example/portal/games/index.jsp?mapp_access_code=AC1A&p=coins&mapp_id=9&lang=EN"),
				Emulator.browserRequests);
	}
}
