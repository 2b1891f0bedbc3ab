// Stand-in for the missing GUI toolkit, written from its callers: the container (panel).
package a.a.b;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * A panel holding child components, laid out by its layout: a.a.b.a_2 (absolute: the children
 * stay where f(int)/g(int) put them) or a.a.b.c(1) (stacked from the top at x 0). The child list
 * is guarded by the screen lock (AppContext.class), as worker threads change it while the screen
 * paints.
 */
public class f extends BaseCanvas {
	private final Object layout;
	private final Vector children = new Vector();

	public f(Object layout) {
		this.layout = layout;
	}

	/** Appends a child; it keeps its x and y. */
	public void a(BaseCanvas child) {
		synchronized (AppContext.class) {
			children.addElement(child);
		}
		if (validated) {
			layOut();
		}
	}

	/** Removes the child (no-op if absent) and repaints the panel where the child was. */
	public void remove(BaseCanvas child) {
		synchronized (AppContext.class) {
			children.removeElement(child);
		}
		if (validated) {
			layOut();
		}
		refresh();
	}

	/** The child at that index, or null when there is none. */
	public BaseCanvas c(int i) {
		synchronized (AppContext.class) {
			return i >= 0 && i < children.size() ? (BaseCanvas) children.elementAt(i) : null;
		}
	}

	/** The number of children. */
	public int h() {
		synchronized (AppContext.class) {
			return children.size();
		}
	}

	/** Makes the panel disappear at once: removes all its children and deactivates it. */
	public void g() {
		synchronized (AppContext.class) {
			children.removeAllElements();
		}
		refresh();
		d(false);
	}

	/**
	 * Validates the children that are not validated (the base does), lays them out and takes the
	 * preset size, else the bounding box of the children (absolute) or their stacked size (box).
	 */
	public void c() {
		super.c();
		layOut();
		int[] preset = getPresetSize();
		if (preset != null) {
			width = preset[0];
			height = preset[1];
			return;
		}
		int w = 0;
		int h = 0;
		BaseCanvas[] kids = snapshot();
		for (int i = 0; i < kids.length; i++) {
			w = Math.max(w, kids[i].o() + kids[i].e());
			h = Math.max(h, kids[i].p() + kids[i].f());
		}
		width = w;
		height = h;
	}

	/** Fills the bounds with the background colour, then the base paints the active children. */
	public void paint(Graphics g) {
		if (backgroundColor != 0xFF000000) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		super.paint(g);
	}

	/** Vertical box layout: the children one below the other from the top, at x 0. */
	private void layOut() {
		if (!(layout instanceof a.a.b.c) || ((a.a.b.c) layout).axis != 1) {
			return;
		}
		BaseCanvas[] kids = snapshot();
		int y = 0;
		for (int i = 0; i < kids.length; i++) {
			kids[i].f(0);
			kids[i].g(y);
			y += kids[i].f();
		}
	}

	private BaseCanvas[] snapshot() {
		synchronized (AppContext.class) {
			BaseCanvas[] kids = new BaseCanvas[children.size()];
			children.copyInto(kids);
			return kids;
		}
	}
}
