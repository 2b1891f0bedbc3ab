package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class LeaveJobTest extends TableTest {
	@Test
	void leavesTheTableForTheList() throws Exception {
		sitAlone();
		act("Exit");
		await("the table list", () -> Ui.command("View") != null);
		assertEquals(1, requests("cmd=list&exit=1&t_id=1&u_id=1").size());
		// The server keeps one entry per seat, with -1 for an empty one. Table 1 has two seats and
		// table 2 has three.
		assertArrayEquals(new long[] {-1, -1}, server.getSeats(1));
		view(2);
		sit(1);
		await("betting", () -> Ui.command("DEAL") != null);
		assertArrayEquals(new long[] {-1, 1, -1}, server.getSeats(2));
	}
}
