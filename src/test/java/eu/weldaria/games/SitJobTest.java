/*
 * Follows a spectator on table 1 while another player, posting to the server directly, takes seat
 * 0. A tap on seat 0 made before the screen caught up gets the taken-seat alert. Sitting at seat 1
 * then opens betting.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class SitJobTest extends TableTest {
	@Test
	void viewsATableAndSits() throws Exception {
		toTables();
		view(1);
		assertEquals(1, requests("t_id=1&cmd=view&now=1").size());
		// A free seat shows a Play control named by its seat number, and the control goes away
		// once the seat is taken.
		Predicate<Ui.Shown> sit0 = s -> "Play".equals(s.label()) && "0".equals(s.name());
		await("seat 0 free", () -> Ui.find(sit0) != null);
		Ui.Shown seat0 = Ui.find(sit0);

		// Bob takes seat 0; the spectator's screen shows him there
		other("t_id=1&cmd=join&s_id=0&u_id=2&mapp_access_code=AC2B");
		await("Bob at the table", () -> Ui.shows("Bob"));
		assertTrue(requests("GET https://games.example/mobsocial/blackjack.xml?t_id=1&cmd=view&u_id=1&").size() > 0);
		assertNull(Ui.find(sit0), Ui.dump());

		// a tap on seat 0 that left before the screen showed Bob
		handle("playCommand", seat0);
		await("the taken seat alert", () -> Ui.shows("The seat is reserverd by another player"));
		// The join for seat 0 was still sent once, and the alert followed it.
		assertEquals(1, requests("t_id=1&cmd=join&s_id=0&u_id=1").size());

		sit(1);
		await("betting", () -> Ui.command("DEAL") != null);
		assertTrue(Ui.shows("Bet now!"));
		// Seat 0 now holds user 2 and seat 1 holds user 1.
		assertArrayEquals(new long[] {2, 1}, server.getSeats(1));
	}
}
