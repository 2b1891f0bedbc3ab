// Stand-in for the missing GUI toolkit, written from its callers: the text input field.
package a.a.d;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * A text input field: shows its value (stars for a password) in the text colour, framed in it
 * when focused, and on FIRE or a tap lets the user edit it in a TextBox. The component name is the form parameter name its form sends.
 */
public class c extends BaseCanvas {
	/** Type of a field that submits its form. */
	private static final byte SUBMIT = 6;
	private static final int MAX_SIZE = 256;

	private final byte type;
	private String parameter;
	private String value = "";
	private int constraints = TextField.ANY;

	/** A field of that type (1 = text, 6 = submit); it can take key focus. */
	public c(byte type) {
		this.type = type;
		c(true);
	}

	/** Sets the form parameter name. */
	public void a(String name) {
		parameter = name;
	}

	/** Sets the value (null gives ""). */
	public void b(String value) {
		this.value = value == null ? "" : value;
		refresh();
	}

	/** The value, never null. */
	public String j() {
		return value;
	}

	/** javax.microedition.lcdui.TextField constraints (PASSWORD shows stars). */
	public void m(int constraints) {
		this.constraints = constraints;
	}

	/** The type. */
	public int g() {
		return type;
	}

	/** The size is the preset size, else the screen width by the font height plus 4. */
	public void c() {
		super.c();
		if (width == 0 && height == 0) {
			width = AppContext.getScreen().getWidth();
			height = font.getHeight() + 4;
		}
	}

	public void paint(Graphics g) {
		if (backgroundColor != 0xFF000000) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		String shown = value;
		if ((constraints & TextField.PASSWORD) != 0) {
			StringBuffer stars = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				stars.append('*');
			}
			shown = stars.toString();
		}
		g.setFont(font);
		g.setColor(textColor);
		g.drawString(shown, 2, 2, Graphics.TOP | Graphics.LEFT);
		if (focused) {
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = 0;
		try {
			action = AppContext.getScreen().getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			// not a key code of this device
		}
		if (action == Canvas.FIRE) {
			edit();
		}
	}

	protected void pointerReleased(int x, int y) {
		setFocused(true);
		edit();
	}

	/** Opens the editor; OK stores the text; both return to the screen. */
	private void edit() {
		final AppContext screen = AppContext.getScreen();
		String title = parameter == null ? "" : parameter;
		TextBox box;
		try {
			box = new TextBox(title, value, MAX_SIZE, constraints);
		} catch (IllegalArgumentException e) {
			box = new TextBox(title, "", MAX_SIZE, constraints);
		}
		final TextBox editor = box;
		final Command ok = new Command("OK", Command.OK, 1);
		final Command cancel = new Command("Cancel", Command.CANCEL, 2);
		editor.addCommand(ok);
		editor.addCommand(cancel);
		editor.setCommandListener(new CommandListener() {
			public void commandAction(Command cmd, Displayable d) {
				if (cmd == ok) {
					value = editor.getString();
				}
				screen.a(screen);
				refresh();
				if (cmd == ok && type == SUBMIT && command != null && listener != null) {
					listener.handle(command, c.this);
				}
			}
		});
		screen.a(editor);
	}
}
