/*
 * Plays one doubled hand on seeded cards. Alice doubles on 14 and gets a single card, to 18. After
 * that no HIT is offered and no stand request is sent. Her doubled bet wins 20, leaving her at
 * 1120 chips.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class DoubleJobTest extends TableTest {
	@BeforeAll
	static void cards() {
		// Alice 39 41 (14), dealer 48 17 (15), then 03 (4) for her double, 33 (8) for the dealer
		server.setSeed(40);
	}

	@Test
	void doublesForOneCard() throws Exception {
		sitAlone();
		deal();
		assertTrue(Ui.texts().contains("4/14"), Ui.texts().toString());
		act("DOUBLE");
		await("the double", () -> requests("t_id=1&cmd=hit&u_id=1&mapp_access_code=AC1A&hand=1&double_bet=1&l=1").size() == 1);
		// 14 plus the double's 4 gives 18; the dealer's 15 plus 8 busts at 23, so the bet of 10,
		// doubled to 20, wins +20.
		assertTrue(Ui.texts().contains("8/18"), Ui.texts().toString());
		assertNull(Ui.command("HIT"), Ui.dump());
		await("the result", () -> !results().isEmpty());
		assertEquals(Arrays.asList("+20"), results());
		assertTrue(requests("cmd=stand").isEmpty());
		await("the next round with the new balance", () -> Ui.command("DEAL") != null && Ui.texts().contains("1120"));
		assertEquals(1120, server.getChips(1));
	}
}
