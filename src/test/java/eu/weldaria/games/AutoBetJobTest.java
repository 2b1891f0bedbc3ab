package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class AutoBetJobTest extends TableTest {
	@Test
	void betsForThePlayerWhoDoesNotDeal() throws Exception {
		sitAlone();
		act("Bet+");
		long sat = System.currentTimeMillis();
		// no DEAL: the bet timer bets the amount chosen when the betting time (12 s) is up
		Emulator.await("the automatic bet and the cards", 20, () -> Ui.command("HIT") != null);
		long waited = System.currentTimeMillis() - sat;
		// The lower bound is one second below the 12 s betting time.
		assertTrue(waited > 11000, "bet after " + waited + " ms");
		assertEquals(1, requests("https://games.example/mobsocial/blackjack.xml?t_id=1&cmd=bet&bet=20&").size());
		assertEquals(1, requests("cmd=bet").size());
		// 1100 chips before the bet of 20 was taken.
		assertEquals(1080, server.getChips(1));
	}
}
