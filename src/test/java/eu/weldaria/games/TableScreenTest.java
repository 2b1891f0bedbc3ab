package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

import lib.gui.core.AppContext;
import lib.gui.core.Ui;

/** Keys on the table screen: FIRE acts once, "*" moves between its layers. */
class TableScreenTest extends TableTest {
	static void key(int gameAction) throws InterruptedException {
		// Maps the game action to this screen's key code before pressing it.
		Emulator.key(game, AppContext.getScreen().getKeyCode(gameAction));
	}

	@Test
	void fireActsOnceAndStarMovesBetweenLayers() throws Exception {
		sitAlone();
		await("DEAL focused", () -> Ui.named("loader") == null && Ui.command("DEAL").component.isFocused());
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		// RIGHT then FIRE sets the bet to 20.
		assertEquals(20, game.betSlider.getBetAmount());
		// "*" goes to the table canvas, the bet timer, then back to the controls and their focus
		for (int layer : new int[] {0, 2, 1}) {
			Emulator.key(game, Canvas.KEY_STAR);
			assertEquals(layer, AppContext.getScreen().d());
			if (layer != 1) {
				// FIRE on the table canvas and on the bet timer leaves the bet alone.
				key(Canvas.FIRE);
			}
		}
		assertEquals(20, game.betSlider.getBetAmount());
		key(Canvas.FIRE);
		// Back on the controls, FIRE acts on the focused control again: the bet rises by 10 to 30.
		assertEquals(30, game.betSlider.getBetAmount());
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		await("the first cards", () -> Ui.command("HIT") != null);
		// LEFT and FIRE deal, with the last bet of 30.
		assertEquals(1, requests("cmd=bet&bet=30&").size());
	}
}
