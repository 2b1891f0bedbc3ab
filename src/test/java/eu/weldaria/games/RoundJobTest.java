/*
 * Plays one whole round with the cards fixed by the server's seed: a hit, a stand, then a paid
 * win. Card values follow rank = code % 13 + 1, with 10 and above counting 10.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class RoundJobTest extends TableTest {
	@BeforeAll
	static void cards() {
		// Alice 10 41 (13), dealer 01 38 (12), then 45 (7) for her hit, 05 (6) for the dealer
		server.setSeed(6);
	}

	@Test
	void hitsStandsAndIsPaid() throws Exception {
		sitAlone();
		deal();
		assertTrue(Ui.texts().contains("13"), Ui.texts().toString());
		act("HIT");
		await("the hit", () -> requests("t_id=1&cmd=hit&u_id=1&mapp_access_code=AC1A&hand=1&l=1").size() == 1);
		// 13 plus the 7 of card 45 (45 % 13 + 1 = 7) makes 20.
		assertTrue(Ui.texts().contains("20"), Ui.texts().toString());
		act("STAND");
		await("the stand", () -> requests("t_id=1&cmd=stand&u_id=1&mapp_access_code=AC1A&hand=1&l=1").size() == 1);
		await("the result", () -> !results().isEmpty());
		assertEquals(Arrays.asList("+10"), results());
		// The dealer's 12 plus the 6 of card 05 makes 18, which is under Alice's 20.
		assertTrue(Ui.texts().contains("18"), Ui.texts().toString());
		// The win of 10 must show as 1110 both on the table and in the server's account.
		await("the next round with the new balance", () -> Ui.command("DEAL") != null && Ui.texts().contains("1110"));
		assertEquals(1110, server.getChips(1));
	}
}
