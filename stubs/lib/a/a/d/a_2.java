// Stand-in for the missing GUI toolkit, written from its callers: the modal alert.
package a.a.d;

import gui.toolkit.core.Theme;
import gui.toolkit.util.TextWrapper;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * The modal alert shown by AppContext.a(String, byte, byte, Command, a.a.b.d): a box with the
 * wrapped message and its buttons (OK, or Yes and No for a question). LEFT/RIGHT move the
 * selection; FIRE, a tap on a button, or the left/right soft key chooses; i() then tells the
 * button chosen and the screen closes the alert.
 */
public class a_2 extends BaseCanvas {
	private static final int OK = 1, YES = 2, NO = 3;
	private static final byte QUESTION = 4;
	private static final int MARGIN = 4;
	private static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private final String message;
	private final int[] buttons;
	private int selected;
	private int chosen;
	private Vector lines = new Vector();

	/** type 4 = question with Yes/No, else a message with OK; defaultSel 1 OK, 2 Yes, 3 No. */
	public a_2(String message, byte type, byte defaultSel) {
		this.message = message == null ? "" : message;
		buttons = type == QUESTION ? new int[] {YES, NO} : new int[] {OK};
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == defaultSel) {
				selected = i;
			}
		}
	}

	/** The chosen button: 1 OK, 2 YES, 3 NO, 4 CANCEL; 0 while none. */
	public int i() {
		return chosen;
	}

	/** Nearly the screen width; as high as the wrapped message and the button row. */
	public void c() {
		super.c();
		if (width == 0 && height == 0) {
			width = AppContext.getScreen().getWidth() - 4 * MARGIN;
		}
		int textWidth = width - 2 * MARGIN;
		lines = TextWrapper.wrap(message, font, textWidth, textWidth);
		if (height == 0) {
			height = MARGIN + lines.size() * font.getHeight() + 2 * MARGIN + buttonHeight() + MARGIN;
		}
	}

	public void paint(Graphics g) {
		Theme theme = AppContext.getTheme();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(theme.getColor("border.color"));
		g.drawRect(0, 0, width - 1, height - 1);
		g.setFont(font);
		g.setColor(0x000000);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), width / 2, MARGIN + i * font.getHeight(),
					Graphics.TOP | Graphics.HCENTER);
		}
		for (int i = 0; i < buttons.length; i++) {
			int bx = buttonX(i);
			int by = buttonY();
			if (i == selected) {
				g.setColor(theme.getColor("link.active.fg.color"));
				g.fillRect(bx, by, buttonWidth(), buttonHeight());
			}
			g.setColor(0x000000);
			g.drawRect(bx, by, buttonWidth() - 1, buttonHeight() - 1);
			g.drawString(a.a.e.b_2.a(label(buttons[i])), bx + buttonWidth() / 2, by + 3, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == SOFT_LEFT) {
			choose(0);
			return;
		}
		if (keyCode == SOFT_RIGHT) {
			choose(buttons.length - 1);
			return;
		}
		int action = 0;
		try {
			action = AppContext.getScreen().getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			// not a key code of this device
		}
		if (action == Canvas.LEFT && selected > 0) {
			selected--;
			refresh();
		} else if (action == Canvas.RIGHT && selected < buttons.length - 1) {
			selected++;
			refresh();
		} else if (action == Canvas.FIRE) {
			choose(selected);
		}
	}

	protected void pointerReleased(int x, int y) {
		for (int i = 0; i < buttons.length; i++) {
			if (x >= buttonX(i) && x < buttonX(i) + buttonWidth() && y >= buttonY()
					&& y < buttonY() + buttonHeight()) {
				choose(i);
				return;
			}
		}
	}

	private void choose(int index) {
		selected = index;
		chosen = buttons[index];
	}

	private static String label(int button) {
		return button == OK ? "OK" : button == YES ? "Yes" : "No";
	}

	private int buttonWidth() {
		return (width - (buttons.length + 1) * MARGIN) / buttons.length;
	}

	private int buttonHeight() {
		return font.getHeight() + 6;
	}

	private int buttonX(int i) {
		return MARGIN + i * (buttonWidth() + MARGIN);
	}

	private int buttonY() {
		return height - MARGIN - buttonHeight();
	}
}
