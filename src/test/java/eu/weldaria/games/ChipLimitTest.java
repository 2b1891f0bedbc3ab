package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

/** Dan's 140 chips: too few for a seat at a 200 buy-in, and the cap of his bets at a 100 one. */
class ChipLimitTest extends TableTest {
	@Test
	void seatsAndBetsStayWithinTheChips() throws Exception {
		tap("Tables");
		await("the connect screen", () -> Ui.command("Connect") != null);
		tap("Connect", 0);
		await("the log-in form", () -> Ui.named("username") != null);
		type("username", "dan");
		type("password", "dan4");
		tap("Submit");
		await("the home screen", () -> Ui.shows("Chips:140"));
		tap(command("homeCommand").getLabel());
		await("the table list", () -> Ui.command("View") != null);

		view(4);
		sit(0);
		await("the chips alert and the coins screen", () -> Ui.shows("Not enough chips") && Ui.shows("Coins:100"));
		// One user-info request: the one made when the seat was refused.
		assertEquals(1, requests("mappUserInfo").size());

		// Key -6 leads back to the main menu here.
		Emulator.key(game, -6);
		await("the main menu", () -> Ui.command("Tables") != null);
		tap("Tables");
		await("the table list", () -> Ui.command("View") != null);
		view(1);
		sit(0);
		// past twice the step the bet doubles while the chips allow, then grows by a step, up to them
		int[] up = {20, 30, 60, 120, 130, 140, 140};
		for (int amount : up) {
			act("Bet+");
			assertEquals(amount, game.betSlider.getBetAmount());
		}
	}
}
