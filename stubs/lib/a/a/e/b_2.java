// Stand-in for the missing toolkit, written from its callers: the string table.
package a.a.e;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Static string table. A bundle is UTF-8 text of "key=value" lines; empty lines and lines starting
 * with '#' are skipped, and the key "@lang" gives the language code that a() returns afterwards.
 */
public final class b_2 {
	private static Hashtable table = new Hashtable();
	private static String language = "EN";

	private b_2() {
	}

	/** The translation of key, or the key itself when it is unknown. */
	public static String a(String key) {
		String value = (String) table.get(key);
		return value != null ? value : key;
	}

	/** Back to the built-in default: no translations, language "EN". */
	public static void b() {
		table = new Hashtable();
		language = "EN";
	}

	/** The current language code. */
	public static String a() {
		return language;
	}

	/** Loads a bundle, adding its entries to the table. */
	public static void a(InputStream in) throws IOException {
		Reader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer line = new StringBuffer();
		int ch;
		do {
			ch = reader.read();
			if (ch == '\n' || ch == -1) {
				put(line.toString());
				line.setLength(0);
			} else if (ch != '\r') {
				line.append((char) ch);
			}
		} while (ch != -1);
		reader.close();
	}

	private static void put(String line) {
		int eq = line.indexOf('=');
		if (line.startsWith("#") || eq <= 0) {
			return;
		}
		String key = line.substring(0, eq).trim();
		String value = line.substring(eq + 1).trim();
		if (key.equals("@lang")) {
			language = value;
		} else {
			table.put(key, value);
		}
	}
}
