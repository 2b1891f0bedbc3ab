// Stand-in for the missing toolkit, written from its callers: a browser command.
package a.a.a.a;

import javax.microedition.lcdui.Command;

/**
 * A command that may carry a URL (the links of a loaded page do).
 */
public class a_2 extends Command {
	private final String url;

	public a_2(String label, int type, int priority) {
		this(label, type, priority, "");
	}

	/** A link command: loading url is its default action (a.a.a.b_2.a(Command, BaseCanvas)). */
	public a_2(String label, int type, int priority, String url) {
		super(label, type, priority);
		this.url = url;
	}

	/** The URL, "" when there is none. */
	public String a() {
		return url;
	}

	/** The form this command submits, or null: pages are shown as text, so no command has one. */
	public c b() {
		return null;
	}
}
