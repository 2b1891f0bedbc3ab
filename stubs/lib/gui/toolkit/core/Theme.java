// Stand-in for the missing GUI toolkit, written from its callers: the theme.
package gui.toolkit.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * Fonts and colours read from a properties file of key=value lines (# starts a comment).
 * <ul>
 * <li>Fonts: face,style,size with names (system|monospace|proportional,
 * plain|bold|italic|underlined, several styles joined with +, small|medium|large) or the
 * javax.microedition.lcdui.Font numbers, e.g. {@code font=system,bold+italic,small}. Default:
 * system, plain, small.</li>
 * <li>Colours: hex RGB, with or without a 0x or # prefix, e.g. {@code border.color=0xCCCCCC}.
 * Defaults: link.active.fg.color 0xFBF000, border.color 0xCCCCCC, others 0x000000.</li>
 * </ul>
 * A missing file, key or bad value falls back to the default.
 */
public class Theme {
	private final Hashtable values = new Hashtable();
	private final Hashtable fonts = new Hashtable();

	/** Reads the theme from a jar resource ("file://x" is the resource "/x"); null gives the defaults. */
	public Theme(String url) {
		if (url == null) {
			return;
		}
		String path = url.startsWith("file://") ? "/" + url.substring(7) : url;
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			a.a.e.c.b("Theme [" + url + "] not found, using defaults.");
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			parse(new String(bytes.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			a.a.e.c.b("Failed to read theme [" + url + "], using defaults.", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/** The font of that key. */
	public Font getFont(String key) {
		Font font = (Font) fonts.get(key);
		if (font == null) {
			int face = Font.FACE_SYSTEM;
			int style = Font.STYLE_PLAIN;
			int size = Font.SIZE_SMALL;
			String value = (String) values.get(key);
			if (value != null) {
				int comma1 = value.indexOf(',');
				int comma2 = comma1 < 0 ? -1 : value.indexOf(',', comma1 + 1);
				if (comma2 > 0) {
					face = fontConstant(value.substring(0, comma1), face);
					style = styleOf(value.substring(comma1 + 1, comma2));
					size = fontConstant(value.substring(comma2 + 1), size);
				}
			}
			font = Font.getFont(face, style, size);
			fonts.put(key, font);
		}
		return font;
	}

	/** The RGB colour of that key. */
	public int getColor(String key) {
		String value = (String) values.get(key);
		if (value != null) {
			String hex = value;
			if (hex.startsWith("0x") || hex.startsWith("0X")) {
				hex = hex.substring(2);
			} else if (hex.startsWith("#")) {
				hex = hex.substring(1);
			}
			try {
				return Integer.parseInt(hex, 16) & 0xFFFFFF;
			} catch (NumberFormatException e) {
				// default below
			}
		}
		if ("link.active.fg.color".equals(key)) {
			return 0xFBF000;
		}
		if ("border.color".equals(key)) {
			return 0xCCCCCC;
		}
		return 0x000000;
	}

	private void parse(String text) {
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			int eq = line.indexOf('=');
			if (line.length() > 0 && !line.startsWith("#") && eq > 0) {
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			start = end + 1;
		}
	}

	/** Styles joined with '+' are combined. */
	private static int styleOf(String token) {
		int style = Font.STYLE_PLAIN;
		int start = 0;
		while (true) {
			int plus = token.indexOf('+', start);
			style |= fontConstant(token.substring(start, plus < 0 ? token.length() : plus), Font.STYLE_PLAIN);
			if (plus < 0) {
				return style;
			}
			start = plus + 1;
		}
	}

	private static int fontConstant(String token, int fallback) {
		String t = token.trim().toLowerCase();
		if (t.equals("system") || t.equals("plain") || t.equals("medium")) {
			return 0;
		}
		if (t.equals("monospace")) {
			return Font.FACE_MONOSPACE;
		}
		if (t.equals("proportional")) {
			return Font.FACE_PROPORTIONAL;
		}
		if (t.equals("bold")) {
			return Font.STYLE_BOLD;
		}
		if (t.equals("italic")) {
			return Font.STYLE_ITALIC;
		}
		if (t.equals("underlined")) {
			return Font.STYLE_UNDERLINED;
		}
		if (t.equals("small")) {
			return Font.SIZE_SMALL;
		}
		if (t.equals("large")) {
			return Font.SIZE_LARGE;
		}
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
