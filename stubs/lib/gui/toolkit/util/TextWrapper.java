// Stand-in for the missing GUI toolkit, written from its callers: word wrapping.
package gui.toolkit.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Word wrap for a javax.microedition.lcdui.Font.
 */
public final class TextWrapper {
	private TextWrapper() {
	}

	/**
	 * Wraps text into lines (a Vector of String): breaks at spaces, breaks words longer than a
	 * line, starts a new line at each '\n'. The first line may be firstLineWidth wide, the others
	 * lineWidth. A line holds at least one character.
	 */
	public static Vector wrap(String text, Font font, int firstLineWidth, int lineWidth) {
		Vector lines = new Vector();
		if (text == null) {
			return lines;
		}
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			wrapParagraph(text.substring(start, end < 0 ? text.length() : end), font, firstLineWidth,
					lineWidth, lines);
			if (end < 0) {
				return lines;
			}
			start = end + 1;
		}
	}

	private static void wrapParagraph(String paragraph, Font font, int firstLineWidth, int lineWidth,
			Vector lines) {
		int before = lines.size();
		String line = "";
		int pos = 0;
		int n = paragraph.length();
		while (pos < n) {
			if (paragraph.charAt(pos) == ' ') {
				pos++;
				continue;
			}
			int end = paragraph.indexOf(' ', pos);
			if (end < 0) {
				end = n;
			}
			String word = paragraph.substring(pos, end);
			int limit = lines.size() == 0 ? firstLineWidth : lineWidth;
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.stringWidth(joined) <= limit) {
				line = joined;
				pos = end;
			} else if (line.length() > 0) {
				lines.addElement(line);
				line = "";
			} else {
				// The word alone is too wide: as many characters as fit, at least one.
				int fit = 1;
				while (fit < word.length() && font.substringWidth(word, 0, fit + 1) <= limit) {
					fit++;
				}
				lines.addElement(word.substring(0, fit));
				pos += fit;
			}
		}
		if (line.length() > 0 || lines.size() == before) {
			lines.addElement(line);
		}
	}
}
