/*
 * Walks the table list after log-in. The first page holds ten tables and the second holds the
 * other three. Next and Prev page through them without asking the server again. A View of the
 * four-seat table is refused with an alert. rows() reads the table ids from the names of the View
 * controls, in the order they are shown.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class TableListJobTest extends JobTest {
	/** The ids of the tables the list shows. */
	static List<String> rows() {
		List<String> ids = new ArrayList<String>();
		for (Ui.Shown s : Ui.shown()) {
			if ("View".equals(s.label())) {
				ids.add(s.name());
			}
		}
		return ids;
	}

	@Test
	void listsTheTablesPageByPageAndRefusesTheFourSeatTable() throws Exception {
		List<String> first = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
		logIn("alice", "alice1");
		await("the home screen", () -> Ui.shows("Alice"));
		tapCommand("homeCommand");
		await("the table list", () -> rows().equals(first));
		// The first list request carries exit=1 together with the user id and the access code.
		assertTrue(requests("cmd=list").get(0).contains("?cmd=list&exit=1&u_id=1&mapp_access_code=AC1A&"));
		assertNull(Ui.command("Prev"));

		tap("Next");
		await("the second page", () -> rows().equals(Arrays.asList("11", "12", "13")));
		// The last page has no Next, just as the first page had no Prev.
		assertNull(Ui.command("Next"));
		assertTrue(Ui.shows("20000") && Ui.shows("0/3"), Ui.texts().toString());
		await("the second page's ad", () -> requests("AdServer").size() == 3);
		tap("Prev");
		await("the first page", () -> rows().equals(first));
		// Going back to the first page uses the list already loaded, so there is still only one
		// list request.
		assertEquals(1, requests("cmd=list").size());

		// Index 2 is the third table, which is the four-seat one. The alert refuses it, so no view
		// request is sent and the list stays as it was.
		tap("View", 2);
		await("the seat-count alert", () -> Ui.shows("You are allowed to enter on 3-seats"));
		assertEquals(first, rows());
		assertTrue(requests("cmd=view").isEmpty());

		// the menu's Join Tables asks the server for the list again
		Emulator.key(game, -6);
		tap("Tables");
		// Going back through the menu fetches the list a second time.
		await("the list asked again", () -> requests("cmd=list").size() == 2);
		await("the table list", () -> rows().equals(first));
	}
}
