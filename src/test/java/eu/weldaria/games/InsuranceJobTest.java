package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class InsuranceJobTest extends TableTest {
	@BeforeAll
	static void cards() {
		// Alice 34 07 (17), dealer 52 37 (ace up, a natural)
		server.setSeed(241);
	}

	@Test
	void insuresAgainstTheDealersAce() throws Exception {
		sitAlone();
		deal();
		assertTrue(Ui.shows("(Insurance?)"), Ui.texts().toString());
		// Hit is not offered until the insurance is answered.
		assertNull(Ui.command("HIT"), Ui.dump());
		act("Yes");
		await("the insurance", () -> requests("cmd=insurance&t_id=1&u_id=1").size() == 1);
		act("STAND");
		await("the result", () -> results().size() == 2);
		// the bet is lost to the dealer's natural, the insurance pays it back
		assertEquals(Arrays.asList("-10", "+10"), results());
		await("the next round", () -> Ui.command("DEAL") != null);
		assertEquals(1100, server.getChips(1));

		// the same cards again: declined, the insurance leaves the double down offered
		server.setSeed(241);
		deal();
		act("No");
		await("the controls", () -> Ui.command("DOUBLE") != null);
		// Still one insurance request: "No" sends none.
		assertEquals(1, requests("cmd=insurance").size());
	}
}
