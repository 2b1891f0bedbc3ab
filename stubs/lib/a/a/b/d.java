// Stand-in for the missing GUI toolkit, written from its callers: the component command listener.
package a.a.b;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

import lib.gui.core.BaseCanvas;

/**
 * Told when a component's command fires (widgets, soft keys, alerts, browser links, console).
 */
public interface d extends CommandListener {
	void handle(Command c, BaseCanvas source);
}
