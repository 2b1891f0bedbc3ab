package eu.weldaria.net;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font drawn from glyph strips. A strip is one image holding its glyphs side by side with
 * no gap between the cells: glyph i starts at the sum of the advances before it and is as wide as
 * its own advance. The line height is the height of the first strip.
 * <p>
 * Glyph order of the first strip (74 glyphs):
 * <ul>
 * <li>0-25: the capitals A to Z</li>
 * <li>26-51: the small letters a to z</li>
 * <li>52-61: the digits 0 to 9</li>
 * <li>62-73: space . , : ( ) ! ? - + / '</li>
 * </ul>
 * Glyph order of the second strip, added with addGlyphs (57 Greek glyphs):
 * <ul>
 * <li>0: capital alpha with tonos (U+0386)</li>
 * <li>1-24: the capitals alpha to omega (U+0391 to U+03A9, U+03A2 is unassigned)</li>
 * <li>25-49: the small letters alpha to omega, final sigma before sigma (U+03B1 to U+03C9)</li>
 * <li>50-56: small alpha, epsilon, eta, iota, omicron, upsilon and omega with tonos (U+03AC to
 * U+03AF, U+03CC to U+03CE)</li>
 * </ul>
 * A character that has no glyph is left blank, as wide as the space glyph (a third of the height
 * when the strip has no space).
 */
public final class TextRenderer {
	/**
	 * The index of a character in this string is its glyph index in the first strip, so the order
	 * must match the strip image.
	 */
	private static String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 .,:()!?-+/'";
	private static String GREEK = "\u0386"
			+ "\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039A\u039B\u039C"
			+ "\u039D\u039E\u039F\u03A0\u03A1\u03A3\u03A4\u03A5\u03A6\u03A7\u03A8\u03A9"
			+ "\u03B1\u03B2\u03B3\u03B4\u03B5\u03B6\u03B7\u03B8\u03B9\u03BA\u03BB\u03BC\u03BD"
			+ "\u03BE\u03BF\u03C0\u03C1\u03C2\u03C3\u03C4\u03C5\u03C6\u03C7\u03C8\u03C9"
			+ "\u03AC\u03AD\u03AE\u03AF\u03CC\u03CD\u03CE";

	/** The strips: 0 the Latin one, 1 the Greek one or null. */
	private Image[] strips = new Image[2];
	/**
	 * advances[s][i] is the width in pixels of glyph i of strip s. An array shorter than the glyph
	 * order leaves the remaining characters without glyphs.
	 */
	private int[][] advances = new int[2][];
	/** The x of each glyph in its strip. */
	private int[][] offsets = new int[2][];
	/**
	 * Taken from the first strip only; a taller Greek strip is cut to this height when drawn.
	 */
	private int height;
	/** The advance of a character without glyph. */
	private int blank;

	public TextRenderer(Image strip, int[] advances) {
		setStrip(0, strip, advances);
		height = strip.getHeight();
		int space = LATIN.indexOf(' ');
		// The space is glyph 62, so with 62 or fewer advances there is no space glyph, and a
		// height of 18 gives a blank of 6.
		blank = (space < advances.length) ? advances[space] : height / 3;
	}

	/**
	 * Adds the Greek strip; a second call replaces it.
	 */
	public final void addGlyphs(Image strip, int[] advances) {
		setStrip(1, strip, advances);
	}

	private void setStrip(int index, Image strip, int[] advances) {
		// Each offset is the sum of the advances before it: advances {5, 7, 4} give x {0, 5, 12}.
		int[] x = new int[advances.length];
		int sum = 0;
		for (int i = 0; i < advances.length; i++) {
			x[i] = sum;
			sum += advances[i];
		}
		strips[index] = strip;
		this.advances[index] = advances;
		offsets[index] = x;
	}

	/**
	 * Returns the glyph of c as strip * 65536 + index, or -1 when no strip has one.
	 */
	private int glyph(char c) {
		// The Latin strip is looked up first; the two strings share no character.
		int i = LATIN.indexOf(c);
		if (i >= 0 && i < advances[0].length) {
			return i;
		}
		if (strips[1] != null) {
			i = GREEK.indexOf(c);
			if (i >= 0 && i < advances[1].length) {
				// The strip number goes in the high 16 bits; the index fits in the low 16 because
				// GREEK has 57 characters.
				return 65536 + i;
			}
		}
		return -1;
	}

	private int charWidth(char c) {
		int g = glyph(c);
		// Splits the strip * 65536 + index encoding that glyph returns.
		return (g < 0) ? blank : advances[g >> 16][g & 0xFFFF];
	}

	public final int stringWidth(String s) {
		int w = 0;
		if (s != null) {
			int n = s.length();
			for (int i = 0; i < n; i++) {
				w += charWidth(s.charAt(i));
			}
		}
		return w;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Draws s with its top left corner at x, y, one glyph at a time. The clip is not changed.
	 */
	public final void drawText(Graphics g, String s, int x, int y) {
		if (s == null) {
			return;
		}
		int n = s.length();
		for (int i = 0; i < n; i++) {
			int glyph = glyph(s.charAt(i));
			if (glyph < 0) {
				x += blank;
				continue;
			}
			int strip = glyph >> 16;
			int index = glyph & 0xFFFF;
			Image img = strips[strip];
			int advance = advances[strip][index];
			// A cell that reaches past the strip's right edge is cut, since drawRegion rejects
			// regions outside the image.
			int w = Math.min(advance, img.getWidth() - offsets[strip][index]);
			// A strip shorter than the line height is drawn only to its own height.
			int h = Math.min(height, img.getHeight());
			if (w > 0 && h > 0) {
				g.drawRegion(img, offsets[strip][index], 0, w, h, Sprite.TRANS_NONE, x, y,
						Graphics.TOP | Graphics.LEFT);
			}
			// The pen moves by the full advance even when the cell was cut or not drawn, so
			// stringWidth matches what is drawn.
			x += advance;
		}
	}

	/**
	 * Splits text into lines no wider than firstLineWidth (the first line) or lineWidth (the
	 * others), measured with r. Lines break at spaces and at every '\n'; a word longer than a line
	 * is broken between characters. Every line holds at least one character, so a width too small
	 * for any glyph gives one character per line. The space at a break is dropped.
	 *
	 * @return a Vector of Strings, at least one line (empty for an empty text)
	 */
	public static Vector wrap(String text, TextRenderer r, int firstLineWidth, int lineWidth) {
		Vector lines = new Vector();
		if (text == null) {
			return lines;
		}
		// Without a space glyph this is the blank width.
		int spaceWidth = r.charWidth(' ');
		int pos = 0;
		while (true) {
			int end = text.indexOf('\n', pos);
			if (end < 0) {
				end = text.length();
			}
			StringBuffer line = new StringBuffer();
			int lineW = 0;
			// Only the first line of the whole text uses firstLineWidth; lines after a '\n' use
			// lineWidth.
			int max = lines.isEmpty() ? firstLineWidth : lineWidth;
			int i = pos;
			while (i < end) {
				int sp = text.indexOf(' ', i);
				// A space after the '\n' belongs to the next paragraph.
				if (sp < 0 || sp > end) {
					sp = end;
				}
				String word = text.substring(i, sp);
				int wordW = r.stringWidth(word);
				if (line.length() > 0) {
					// A word that no longer fits after a space starts a new line, and that space
					// is dropped.
					if (lineW + spaceWidth + wordW > max) {
						lines.addElement(line.toString());
						line.setLength(0);
						lineW = 0;
						max = lineWidth;
					} else {
						line.append(' ');
						lineW += spaceWidth;
					}
				}
				if (lineW + wordW <= max) {
					line.append(word);
					lineW += wordW;
				} else {
					// The word does not fit on a line of its own: break it between characters.
					for (int k = 0; k < word.length(); k++) {
						char c = word.charAt(k);
						int cw = r.charWidth(c);
						// A character is moved to a new line only when the line already holds one,
						// so each line keeps at least one character.
						if (line.length() > 0 && lineW + cw > max) {
							lines.addElement(line.toString());
							line.setLength(0);
							lineW = 0;
							max = lineWidth;
						}
						line.append(c);
						lineW += cw;
					}
				}
				// Skips the space. Two spaces in a row give an empty word, which keeps the extra
				// space in the middle of a line.
				i = sp + 1;
			}
			// Every paragraph adds its last line even when it is empty: "a\n\nb" gives three
			// lines, "" gives one empty line, and a trailing '\n' gives a trailing empty line.
			lines.addElement(line.toString());
			if (end >= text.length()) {
				break;
			}
			pos = end + 1;
		}
		return lines;
	}
}
