/*
 * Starts the game on the default emulated device, whose screen the game treats as too small.
 * Confirming the alert must open the install link with max_width=176 in the browser and end the
 * MIDlet.
 */
package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import lib.gui.core.Ui;

class VersionCheckJobTest {
	@Test
	void asksASmallPhoneToInstallItsVersionAndEnds() throws Exception {
		Emulator.device = "org/microemu/device/default/device.xml";
		Game game = Emulator.start(Game.class);
		Emulator.await("the version alert", 15, () -> Ui.shows("Click OK to install the correct version."));
		Emulator.display(game).keyPressed(-6); // the left soft key chooses OK (no release: the MIDlet may have ended)
		Emulator.await("the end of the MIDlet", 5, () -> Emulator.destroyed.contains(game));
		assertEquals(Arrays.asList("http://m.gameportal.example/portal/getJadFileApp.jad?app_id=9&lang=EN&mode=update&max_width=176"),
				Emulator.browserRequests);
	}
}
