/*
 * Logs alice in and checks the home screen: the daily bonus, her chips and the image request for
 * her owner id. Then comes the ad, whose request asks for at most 240x118 and whose text and image
 * the banner shows one after the other. Last, the Commercials command hands the coins page to the
 * phone's browser.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import eu.weldaria.blackjack.ScrollPanel;
import lib.gui.core.Ui;

class HomeJobTest extends JobTest {
	/**
	 * Wraps the reflective read so it can run inside an await lambda, which cannot throw the
	 * checked IllegalAccessException.
	 */
	static Object get(Field field, Object of) {
		try {
			return field.get(of);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void showsTheProfileTheDailyBonusAndTheAdFromTheAdServer() throws Exception {
		logIn("alice", "alice1");
		await("the home screen", () -> Ui.shows("Alice"));
		assertTrue(Ui.shows("Daily Login Bonus +100 chips"), Ui.texts().toString());
		assertTrue(Ui.shows("Chips:1100 (Rank:2)"), Ui.texts().toString());
		assertTrue(requests("getImageForUser").get(0).endsWith("owner_id=1"));

		await("the ad text", () -> Ui.shows("Alice, you have 1100 chips."));
		String ad = requests("AdServer").get(0);
		assertTrue(ad.contains("?lang=EN&") && ad.contains("&u_id=1&mapp_access_code=AC1A&width_max=240&height_max=118&"), ad);
		// after the text the banner shows the ad's image
		Object banner = Ui.find(s -> s.component instanceof ScrollPanel).component;
		Field image = ScrollPanel.class.getDeclaredField("image");
		image.setAccessible(true);
		// The banner's image stays null until the ad image has been fetched, so the test polls the
		// private field.
		await("the ad image", () -> get(image, banner) != null);
		assertEquals(1, requests("adImage?w=240&h=118").size());

		tap("Commercials");
		assertEquals("http://m.gameportal.example/portal/games/index.jsp?p=coins", Emulator.browserRequests.get(0));
	}
}
