// Stand-in for the missing toolkit, written from its callers: the logger.
package a.a.e;

import java.util.Vector;

/**
 * Static logger. Every message goes to System.out and to each added console, prefixed with its
 * level.
 */
public final class c {
	private static final Vector destinations = new Vector();

	private c() {
	}

	/** Debug message. */
	public static void c(String msg) {
		log("DEBUG", msg, null);
	}

	/** Info message. */
	public static void a(String msg) {
		log("INFO", msg, null);
	}

	/** Warning. */
	public static void b(String msg) {
		log("WARN", msg, null);
	}

	/** Warning with its cause. */
	public static void b(String msg, Throwable t) {
		log("WARN", msg, t);
	}

	/** Error; the throwable may be null. */
	public static void a(String msg, Throwable t) {
		log("ERROR", msg, t);
	}

	/** Adds a console as a further destination. */
	public static void a(a.a.c.a_2 console) {
		destinations.addElement(console);
	}

	private static void log(String level, String msg, Throwable t) {
		String line = level + " " + msg + (t != null ? " (" + t + ")" : "");
		System.out.println(line);
		if (t != null) {
			t.printStackTrace();
		}
		for (int i = 0; i < destinations.size(); i++) {
			((a.a.c.a_2) destinations.elementAt(i)).log(line);
		}
	}
}
