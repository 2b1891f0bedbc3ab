/*
 * Splits a pair of 8s and plays both hands with the cards fixed by the seed. The test checks that
 * the widest row of controls fits the screen, and that each hit and stand names its hand. It also
 * checks that the second-hand message outlasts the turn's message. The balance reflects one push
 * and one loss.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lib.gui.core.AppContext;
import lib.gui.core.Ui;

class SplitJobTest extends TableTest {
	@BeforeAll
	static void cards() {
		// Alice 07 46 (two 8s), dealer 14 13 (2 and ace), then 23 (10), 15 (3), 09 (10), 04 (5)
		server.setSeed(3);
	}

	@Test
	void splitsAPairAndPlaysBothHands() throws Exception {
		sitAlone();
		deal();
		// the fullest row of controls fits the screen
		for (String label : new String[] {"SPLIT", "HIT", "STAND", "DOUBLE", "Exit"}) {
			Ui.Shown control = Ui.command(label);
			// Each control's right edge, its x plus e(), must not pass the screen width.
			assertTrue(control.x + control.component.e() <= AppContext.getScreen().getWidth(), Ui.dump());
		}
		act("SPLIT");
		await("the split", () -> requests("cmd=split&t_id=1&u_id=1").size() == 1);
		// After the split each hand holds one 8, so the text 8 appears twice.
		await("two hands of 8", () -> Ui.texts().stream().filter("8"::equals).count() == 2);
		act("HIT");
		await("the first hand's hit", () -> requests("cmd=hit&u_id=1&mapp_access_code=AC1A&hand=1&").size() == 1);
		// The first hand's 8 plus card 23 (23 % 13 + 1 = 11, counted as 10) makes 18.
		assertTrue(Ui.texts().contains("18"), Ui.texts().toString());
		act("STAND");
		await("the second hand", () -> Ui.shows("Play for the second hand"));
		await("the first hand's stand", () -> requests("cmd=stand&u_id=1&mapp_access_code=AC1A&hand=1&").size() == 1);
		// the message stays its time, though the turn's message ends meanwhile
		Thread.sleep(1000);
		assertTrue(Ui.shows("Play for the second hand"), Ui.texts().toString());
		act("HIT");
		await("the second hand's hit", () -> requests("cmd=hit&u_id=1&mapp_access_code=AC1A&hand=2&").size() == 1);
		// The second hand's 8 plus card 15 (15 % 13 + 1 = 3) makes 11.
		assertTrue(Ui.texts().contains("11"), Ui.texts().toString());
		act("STAND");
		await("the result", () -> !results().isEmpty());
		// 18 against the dealer's 18 is a push, 11 loses
		assertEquals(Arrays.asList("-10"), results());
		assertEquals(1, requests("cmd=stand&u_id=1&mapp_access_code=AC1A&hand=2&").size());
		await("the next round with the new balance", () -> Ui.command("DEAL") != null && Ui.texts().contains("1090"));
		assertEquals(1090, server.getChips(1));
	}
}
