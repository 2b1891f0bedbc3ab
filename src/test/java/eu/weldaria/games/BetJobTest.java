package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BetJobTest extends TableTest {
	@Test
	void stepsTheBetAndDeals() throws Exception {
		sitAlone();
		// 10 is one step.
		assertEquals(10, game.betSlider.getBetAmount());
		// one step (a tenth of the buy-in) per tap up to twice the step, then doubling
		int[] up = {20, 30, 60};
		for (int amount : up) {
			act("Bet+");
			assertEquals(amount, game.betSlider.getBetAmount());
		}
		// halving down to three steps, then one step
		act("Bet-");
		assertEquals(30, game.betSlider.getBetAmount());
		act("Bet-");
		assertEquals(20, game.betSlider.getBetAmount());
		deal();
		assertEquals(1, requests("https://tables.example/service/blackjack.xml?t_id=1&cmd=bet&bet=20&").size());
		// 1100 chips minus the bet of 20.
		assertEquals(1080, server.getChips(1));
	}
}
