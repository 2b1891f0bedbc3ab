package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import a.a.b.f;
import lib.gui.core.AppContext;
import lib.gui.core.Ui;

/**
 * The table keeps going after a failed poll and after a hit that finds no score badge; a request
 * waiting for the request lock gets it once it is free.
 */
class TableErrorsTest extends TableTest {
	@BeforeAll
	static void cards() {
		// Alice 10 41 (13), then 45 (7)
		server.setSeed(6);
	}

	@Test
	void keepsPlayingAfterAFailedPollAndAMissingBadge() throws Exception {
		sitAlone();
		// The first after_bet poll fails; the deal must still go through.
		server.failNext("cmd=after_bet");
		deal();

		// without the score badge on the table, HIT has the hand redrawn first; the next HIT hits
		f table = (f) AppContext.getScreen().a(Game.tableScreen);
		table.remove(Ui.named("sc1_0_1").component);
		act("HIT");
		await("the refresh", () -> requests("t_id=1&cmd=player_update&u_id=1").size() == 1);
		await("the badge again", () -> Ui.named("sc1_0_1") != null);
		// The first HIT only redraws; no hit request goes out.
		assertTrue(requests("cmd=hit").isEmpty());
		act("HIT");
		await("the hit", () -> requests("t_id=1&cmd=hit&u_id=1").size() == 1);
		assertTrue(Ui.texts().contains("20"), Ui.texts().toString());
	}

	@Test
	void aRequestWaitingForTheLockTakesItWhenItIsReleased() throws Exception {
		game.acquireRequestLock();
		// The waiter holds the game's monitor while it waits, as polls and bets do.
		Thread waiter = new Thread(() -> {
			synchronized (game) { // as polls and bets wait for it
				game.acquireRequestLock();
				game.releaseRequestLock();
			}
		});
		waiter.start();
		// Lets the waiter reach the held lock before it is released.
		Thread.sleep(300);
		long released = System.currentTimeMillis();
		game.releaseRequestLock();
		// Bounded so a waiter that never wakes fails the assertion below instead of hanging the
		// test.
		waiter.join(20000);
		long waited = System.currentTimeMillis() - released;
		assertTrue(waited < 2000, "released after " + waited + " ms");
	}
}
