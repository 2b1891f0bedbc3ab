package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class TurnTimeoutJobTest extends TableTest {
	@Test
	void standsForThePlayerWhoseTurnTimeRunsOut() throws Exception {
		sitAlone();
		deal();
		// no control pressed: when the turn time (23 s) is up the bet timer stands once for the player
		Emulator.await("the stand", 40, () -> requests("cmd=stand").size() == 1);
		await("the result", () -> !results().isEmpty());
		await("the next round's betting", () -> Ui.command("DEAL") != null);
		assertEquals(1, requests("t_id=1&cmd=stand&u_id=1&mapp_access_code=AC1A&hand=1&l=1").size());
		// Only one stand in all, and no split, though the player did nothing.
		assertEquals(1, requests("cmd=stand").size());
		assertTrue(requests("cmd=split").isEmpty());
	}
}
