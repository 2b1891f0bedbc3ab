// Stand-in for the missing GUI toolkit, written from its callers: the key listener.
package a.a.b;

import lib.gui.core.BaseCanvas;

/**
 * Told of every key press on the screen before it is delivered; source is the focus owner.
 */
public interface l {
	void a(int keyCode, BaseCanvas source);
}
