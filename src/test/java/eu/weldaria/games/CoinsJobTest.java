/*
 * Follows the Get Chips command. Logged out, it leads to the connect screen without a user-info
 * request. Logged in as alice, it shows her coins and chips, converts 200 coins into 2000 chips,
 * and refuses a second conversion once only 100 coins are left.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class CoinsJobTest extends JobTest {
	@Test
	void showsTheCoinsAndConvertsThemToChips() throws Exception {
		// not logged in: Get Chips leads to the connect screen
		tapCommand("infoCommand");
		await("the connect screen", () -> Ui.command("Connect") != null);
		assertTrue(requests("mappUserInfo").isEmpty());

		// Key -6 leaves the connect screen for the main menu, where logIn begins.
		Emulator.key(game, -6);
		logIn("alice", "alice1");
		await("the home screen", () -> Ui.shows("Alice"));
		Emulator.key(game, -6);
		tapCommand("infoCommand");
		await("the coins screen", () -> Ui.shows("Coins:300"));
		assertTrue(Ui.shows("Chips:1100 (Rank:2)"), Ui.texts().toString());
		assertTrue(requests("mappUserInfo").get(0).contains("&u_id=1&mapp_access_code=AC1A&"));

		tap("Convert Coins", 1);
		await("the new balance", () -> Ui.shows("Coins:100"));
		// 300 - 100 = 200 coins became 2000 chips: 1100 + 2000 = 3100, which also moves alice from
		// rank 2 to rank 1.
		assertTrue(Ui.shows("Coins are changed!") && Ui.shows("Chips:3100 (Rank:1)"), Ui.texts().toString());
		assertTrue(requests("convertCoins").get(0).contains("?mapp_id=YOUR_APP_ID&coins=200&u_id=1&mapp_access_code=AC1A&"));

		tap("Convert Coins", 1);
		await("the refusal", () -> Ui.shows("Not enough Coins to change."));
		assertTrue(Ui.shows("Coins:100"), Ui.texts().toString());
		assertEquals(3100, server.getChips(1));
	}
}
