/*
 * Builds one font strip whose glyphs are five-pixel-tall blocks, each filled with its own grey,
 * then checks measuring, drawing and wrapping against it. The strip and its advances are made once
 * before all tests and shared by them; Emulator.init runs first so that images can be created.
 */
package eu.weldaria.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import eu.weldaria.games.Emulator;

class TextRendererTest {
	/** Glyph order: A-Z, a-z, 0-9, then space . , : ( ) ! ? - + / ' */
	private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 .,:()!?-+/'";

	private static int[] advances;
	private static TextRenderer font;

	@BeforeAll
	static void makeFont() {
		Emulator.init();
		advances = new int[LATIN.length()];
		Arrays.fill(advances, 4);
		// Most glyphs are 4 wide; W, i and space get their own widths, so a summed width shows
		// which glyphs were counted.
		advances[LATIN.indexOf('W')] = 7;
		advances[LATIN.indexOf('i')] = 2;
		advances[LATIN.indexOf(' ')] = 3;
		// each glyph a block of its own grey: glyph i is (i, i, i)
		int width = 0;
		for (int a : advances) {
			width += a;
		}
		int[] rgb = new int[width * 5];
		for (int y = 0, x0 = 0; y < 5; y++, x0 = 0) {
			for (int i = 0; i < advances.length; x0 += advances[i], i++) {
				for (int x = x0; x < x0 + advances[i]; x++) {
					// Opaque grey of value i, so a drawn pixel's colour tells which glyph cell it
					// came from.
					rgb[y * width + x] = 0xFF000000 | i * 0x010101;
				}
			}
		}
		font = new TextRenderer(Image.createRGBImage(rgb, width, 5, true), advances);
	}

	@Test
	void measuresByTheGlyphAdvances() {
		assertEquals(5, font.getHeight());
		assertEquals(4 + 7 + 2, font.stringWidth("AWi"));
		// a character without glyph is as wide as the space
		assertEquals(3 + 3, font.stringWidth("\u00e9\u03b1"));
		int[] greek = new int[57];
		Arrays.fill(greek, 6);
		TextRenderer both = new TextRenderer(Image.createImage(427, 5), advances);
		both.addGlyphs(Image.createImage(342, 5), greek);
		// After addGlyphs, glyphs of the second strip are measured too: the Greek letter takes 6
		// from its advances, plus 4 for A.
		assertEquals(6 + 4, both.stringWidth("\u03b1A"));
	}

	@Test
	void drawsEachGlyphFromItsCell() {
		Image canvas = Image.createImage(30, 5);
		Graphics g = canvas.getGraphics();
		// At x 1, W fills columns 1 to 7 and b columns 8 to 11, so columns 0 and 12 keep the blank
		// image's white.
		font.drawText(g, "Wb", 1, 0);
		int[] row = new int[30];
		canvas.getRGB(row, 0, 30, 0, 0, 30, 1);
		assertEquals(0xFFFFFF, row[0] & 0xFFFFFF);
		assertEquals(LATIN.indexOf('W') * 0x010101, row[1] & 0xFFFFFF);
		assertEquals(LATIN.indexOf('W') * 0x010101, row[7] & 0xFFFFFF);
		assertEquals(LATIN.indexOf('b') * 0x010101, row[8] & 0xFFFFFF);
		assertEquals(0xFFFFFF, row[12] & 0xFFFFFF);
	}

	@Test
	void wrapsAtSpacesNewLinesAndInsideLongWords() {
		// words of 4 per letter, a space of 3
		assertEquals(Arrays.asList("ab cd", "ef"), lines(TextRenderer.wrap("ab cd ef", font, 20, 20)));
		// The first width applies only to the first line: "ab" (8) fits 10 but "ab cd" (19) does
		// not; the next line then uses 20.
		assertEquals(Arrays.asList("ab", "cd ef"), lines(TextRenderer.wrap("ab cd ef", font, 10, 20)));
		assertEquals(Arrays.asList("ab", "", "cd"), lines(TextRenderer.wrap("ab\n\ncd", font, 40, 40)));
		// With no space to break at, the word is cut every three letters, as 3 × 4 = 12.
		assertEquals(Arrays.asList("abc", "def", "g"), lines(TextRenderer.wrap("abcdefg", font, 12, 12)));
	}

	private static java.util.List<Object> lines(Vector<?> v) {
		return Arrays.asList(v.toArray());
	}
}
