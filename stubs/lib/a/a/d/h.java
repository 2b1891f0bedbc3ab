// Stand-in for the missing GUI toolkit, written from its callers: the bitmap-font label.
package a.a.d;

import eu.weldaria.net.TextRenderer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * A line of text drawn at (0, 0) with a bitmap font. It is as high as the font and as wide as
 * set by e(int), else as the text. The text colour cannot tint a bitmap font. With a command and
 * a listener, FIRE or a tap fires the command (and an underline shows the focus).
 */
public class h extends BaseCanvas {
	private final String text;
	private final TextRenderer renderer;
	private int presetWidth = -1;

	public h(String text, TextRenderer renderer) {
		this.text = text == null ? "" : text;
		this.renderer = renderer;
	}

	/** Sets the width. */
	public void e(int w) {
		presetWidth = w;
		if (validated) {
			width = w;
		}
	}

	public void c() {
		super.c();
		if (width == 0 && height == 0) {
			width = presetWidth >= 0 ? presetWidth : renderer.stringWidth(text);
			height = renderer.getHeight();
		}
	}

	public void paint(Graphics g) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		renderer.drawText(g, text, 0, 0);
		g.setClip(cx, cy, cw, ch);
		if (focused && command != null) {
			g.setColor(AppContext.getTheme().getColor("link.active.fg.color"));
			g.drawLine(0, height - 1, width - 1, height - 1);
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
			fire();
		}
	}

	protected void pointerReleased(int x, int y) {
		if (command != null && listener != null) {
			setFocused(true);
			fire();
		}
	}

	private void fire() {
		if (command != null && listener != null) {
			listener.handle(command, this);
		}
	}
}
