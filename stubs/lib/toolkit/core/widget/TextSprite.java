// Stand-in for the missing GUI toolkit, written from its callers: the score badge.
package toolkit.core.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.gui.core.BaseCanvas;

/**
 * A score badge: a box of the given width, one small system font line high, filled with the
 * background colour, with the text centred in the text colour.
 */
public class TextSprite extends BaseCanvas {
	private String text;
	private int boxWidth;

	public TextSprite(String text, int width) {
		this.text = text == null ? "" : text;
		this.boxWidth = width;
	}

	/** Replaces the text (the caller validates and refreshes). */
	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	/** Replaces the box width (the caller validates and refreshes). */
	public void setTextWidth(int width) {
		boxWidth = width;
		if (validated) {
			this.width = width;
		}
	}

	/** The size is the preset size, else the box width by the small font height. */
	public void c() {
		super.c();
		if (width == 0 && height == 0) {
			width = boxWidth;
			height = smallFont().getHeight();
		}
	}

	public void paint(Graphics g) {
		Font small = smallFont();
		if (backgroundColor != 0xFF000000) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		g.setFont(small);
		g.setColor(textColor);
		g.drawString(text, width / 2, (height - small.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
	}

	private static Font smallFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
}
