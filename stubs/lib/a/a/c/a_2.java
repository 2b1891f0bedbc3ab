// Stand-in for the missing toolkit, written from its callers: the log console.
package a.a.c;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A form showing the last capacity characters of the log. It is a log destination (see
 * a.a.e.c.a(a_2)); its back command is passed to the listener with a null source.
 */
public class a_2 extends Form implements CommandListener {
	private final a.a.b.d listener;
	private final Command back;
	private final int capacity;
	private final StringBuffer text = new StringBuffer();
	private final StringItem item = new StringItem(null, "");

	public a_2(Display display, a.a.b.d listener, Command back, int capacity) {
		super("Console");
		this.listener = listener;
		this.back = back;
		this.capacity = capacity;
		append(item);
		addCommand(back);
		setCommandListener(this);
	}

	/** Appends a log line, keeping only the last capacity characters. */
	public synchronized void log(String line) {
		text.append(line).append('\n');
		if (text.length() > capacity) {
			text.delete(0, text.length() - capacity);
		}
		item.setText(text.toString());
	}

	public void commandAction(Command c, Displayable d) {
		if (c == back && listener != null) {
			listener.handle(back, null);
		}
	}
}
