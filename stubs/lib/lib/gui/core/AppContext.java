// Stand-in for the missing GUI toolkit, written from its callers: the screen manager.
package lib.gui.core;

import gui.toolkit.core.Theme;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The screen: one Canvas showing up to seven layers (0 at the bottom, 6 on top), each holding one
 * component, and above them an optional modal alert.
 * <p>
 * Keys go to the focus owner of the active layer (else to the layer's component), a key release
 * only if its press went to the same component; arrow keys then move the focus. Pointer releases
 * go to the deepest active component under the point; if it has a command (or is focusable) it
 * becomes the focus owner and its layer the active one. Each layer remembers its last focus
 * owner. Showing a component on a layer makes that layer active; when the active layer is
 * emptied, the topmost layer with something to focus (else the topmost non-empty one) becomes
 * active.
 * <p>
 * Worker threads put and remove layers and children while the event thread paints: the layer
 * table and every container's child list are guarded by one lock, the class object
 * AppContext.class; painting and event delivery work on snapshots taken under it, so no widget
 * code (validation, paint, events, focus) runs while the lock is held.
 */
public class AppContext extends Canvas {
	private static final int LAYERS = 7;
	private static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static AppContext screen;
	private static Theme theme;

	private final Display display;
	private final BaseCanvas[] layers = new BaseCanvas[LAYERS];
	/** The last focus owner of each layer. */
	private final BaseCanvas[] owners = new BaseCanvas[LAYERS];
	private int activeLayer;
	private a.a.b.l keyListener;
	/** The component the last key press went to. */
	private BaseCanvas pressTarget;
	private a.a.d.a_2 alert;
	private Command alertCommand;
	private a.a.b.d alertListener;
	private boolean destroyed;

	private AppContext(Display display) {
		this.display = display;
	}

	/** Creates the screen for that display on the first call; returns it. */
	public static AppContext a(Display display) {
		synchronized (AppContext.class) {
			if (screen == null) {
				screen = new AppContext(display);
			}
			return screen;
		}
	}

	public static AppContext getScreen() {
		return screen;
	}

	public static void a(Theme t) {
		theme = t;
	}

	/** The installed theme, or a theme of defaults. */
	public static Theme getTheme() {
		if (theme == null) {
			theme = new Theme(null);
		}
		return theme;
	}

	/** The component on that layer, or null. */
	public BaseCanvas a(int layer) {
		synchronized (AppContext.class) {
			return layers[layer];
		}
	}

	/** Removes the layer's component and returns it. */
	public BaseCanvas b(int layer) {
		BaseCanvas old;
		BaseCanvas owner;
		synchronized (AppContext.class) {
			old = layers[layer];
			owner = owners[layer];
			layers[layer] = null;
			owners[layer] = null;
		}
		unfocus(owner);
		if (old == null) {
			return null;
		}
		if (layer == activeLayer) {
			activate(fallbackLayer());
		}
		repaintArea(old.o(), old.p(), old.e(), old.f());
		return old;
	}

	/**
	 * Shows c on the layer, replacing the old component, and makes that layer active. A container
	 * that was never given a size gets the screen size.
	 */
	public void a(BaseCanvas c, int layer) {
		if (c == null) {
			b(layer);
			return;
		}
		if (c instanceof a.a.b.f && c.getPresetSize() == null && c.width == 0 && c.height == 0) {
			c.c(getWidth(), getHeight());
		}
		BaseCanvas owner = null;
		synchronized (AppContext.class) {
			if (layers[layer] != c) {
				owner = owners[layer];
				owners[layer] = null;
			}
			layers[layer] = c;
		}
		unfocus(owner);
		if (display.getCurrent() != this) {
			display.setCurrent(this);
		}
		activate(layer);
		repaint();
	}

	/** Shows c on layer 0. */
	public void c(BaseCanvas c) {
		a(c, 0);
	}

	/** The component on layer 0. */
	public BaseCanvas a() {
		return a(0);
	}

	public void a(Displayable d) {
		display.setCurrent(d);
	}

	/** Gives key focus to c (on its own layer). */
	public void d(BaseCanvas c) {
		if (c == null) {
			return;
		}
		BaseCanvas previous;
		synchronized (AppContext.class) {
			int layer = layerOf(c);
			if (layer < 0) {
				layer = activeLayer;
			}
			previous = owners[layer];
			owners[layer] = c;
		}
		if (previous != null && previous != c && previous.focused) {
			previous.setFocused(false);
		}
		c.setFocused(true);
	}

	/** The active layer. */
	public int d() {
		synchronized (AppContext.class) {
			return activeLayer;
		}
	}

	/** Makes the layer active and gives key focus back to its last focus owner. */
	public void c(int layer) {
		activate(layer);
		repaint();
	}

	/** The listener told of every key press. */
	public void a(a.a.b.l listener) {
		keyListener = listener;
	}

	/**
	 * Shows a modal alert above all layers: type 4 asks Yes/No, any other type shows OK;
	 * defaultSel is the preselected button (1 OK, 2 Yes, 3 No). When a button is chosen the alert
	 * goes and l.handle(cmd, alert) is called; the alert's i() tells the button.
	 */
	public void a(String msg, byte type, byte defaultSel, Command cmd, a.a.b.d l) {
		a.a.d.a_2 box = new a.a.d.a_2(msg, type, defaultSel);
		box.c();
		box.f((getWidth() - box.e()) / 2);
		box.g((getHeight() - box.f()) / 2);
		synchronized (AppContext.class) {
			alert = box;
			alertCommand = cmd;
			alertListener = l;
		}
		if (display.getCurrent() != this) {
			display.setCurrent(this);
		}
		repaint();
	}

	/** Destroys the screen: drops every layer and the alert. */
	public void f() {
		synchronized (AppContext.class) {
			destroyed = true;
			for (int i = 0; i < LAYERS; i++) {
				layers[i] = null;
				owners[i] = null;
			}
			alert = null;
		}
	}

	/** Whether the screen has been destroyed already. */
	public boolean h() {
		return destroyed;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		BaseCanvas[] roots = new BaseCanvas[LAYERS + 1];
		synchronized (AppContext.class) {
			System.arraycopy(layers, 0, roots, 0, LAYERS);
			roots[LAYERS] = alert;
		}
		BaseCanvas.paintAll(g, roots);
	}

	protected void keyPressed(int keyCode) {
		key(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		key(keyCode, false);
	}

	protected void pointerReleased(int x, int y) {
		BaseCanvas modal;
		synchronized (AppContext.class) {
			modal = alert;
		}
		if (modal != null) {
			int mx = x - modal.o();
			int my = y - modal.p();
			if (mx >= 0 && my >= 0 && mx < modal.e() && my < modal.f()) {
				modal.pointerReleased(mx, my);
				checkAlert();
			}
			return;
		}
		BaseCanvas[] roots = new BaseCanvas[LAYERS];
		synchronized (AppContext.class) {
			System.arraycopy(layers, 0, roots, 0, LAYERS);
		}
		int[] origin = new int[2];
		BaseCanvas hit = null;
		int layer = LAYERS - 1;
		for (; layer >= 0; layer--) {
			if (roots[layer] != null && (hit = hit(roots[layer], 0, 0, x, y, origin)) != null) {
				break;
			}
		}
		if (hit == null) {
			return;
		}
		if (hit.command == null && !hit.focusable) {
			// nothing to focus: the focus stays where it is
			hit.pointerReleased(x - origin[0], y - origin[1]);
			return;
		}
		BaseCanvas left = null;
		BaseCanvas previous;
		synchronized (AppContext.class) {
			if (layer != activeLayer) {
				left = owners[activeLayer];
				activeLayer = layer;
			}
			previous = owners[layer];
			owners[layer] = hit;
		}
		if (left != null && left.focused) {
			left.setFocused(false);
		}
		// The previous owner loses focus, even when it is the component tapped: the widget then
		// takes the focus itself and fires its command.
		if (previous != null && previous.focused) {
			previous.setFocused(false);
		}
		hit.pointerReleased(x - origin[0], y - origin[1]);
	}

	/** Repaints c's area if c is on the screen (called by BaseCanvas.refresh()). */
	void repaintComponent(BaseCanvas c) {
		int[] origin = new int[2];
		boolean found = false;
		synchronized (AppContext.class) {
			for (int i = 0; i < LAYERS && !found; i++) {
				found = layers[i] != null && locate(layers[i], c, 0, 0, origin);
			}
			if (!found && alert != null) {
				found = locate(alert, c, 0, 0, origin);
			}
		}
		if (found) {
			// the area it was last asked to repaint too: a component that moved leaves it
			int[] last = c.repainted;
			if (last != null && (last[0] != origin[0] || last[1] != origin[1] || last[2] != c.e() || last[3] != c.f())) {
				repaintArea(last[0], last[1], last[2], last[3]);
			}
			c.repainted = new int[] {origin[0], origin[1], c.e(), c.f()};
			repaintArea(origin[0], origin[1], c.e(), c.f());
		}
	}

	private void repaintArea(int x, int y, int w, int h) {
		int l = Math.max(0, x);
		int t = Math.max(0, y);
		int r = Math.min(getWidth(), x + w);
		int b = Math.min(getHeight(), y + h);
		if (r > l && b > t) {
			repaint(l, t, r - l, b - t);
		}
	}

	private void key(int keyCode, boolean pressed) {
		BaseCanvas modal;
		synchronized (AppContext.class) {
			modal = alert;
		}
		if (modal != null) {
			if (pressed && keyListener != null) {
				keyListener.a(keyCode, modal);
			}
			if (pressed) {
				modal.keyPressed(keyCode);
			} else {
				modal.keyReleased(keyCode);
			}
			checkAlert();
			return;
		}
		BaseCanvas target = keyTarget();
		if (pressed) {
			pressTarget = target;
			if (keyListener != null) {
				keyListener.a(keyCode, target);
			}
		}
		if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
			if (pressed) {
				softKey(keyCode == SOFT_LEFT);
			}
			return;
		}
		// A release goes where the press went, and only if that is still the key target (a key
		// press that changed the screen must not reach the next screen's widget on release).
		if (target != null && (pressed || target == pressTarget)) {
			if (pressed) {
				target.keyPressed(keyCode);
			} else {
				target.keyReleased(keyCode);
			}
		}
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			// not a key code of this device
		}
		if (pressed && (action == UP || action == DOWN || action == LEFT || action == RIGHT)) {
			moveFocus(action == DOWN || action == RIGHT);
		}
	}

	/** The focus owner of the active layer if it is still there and active, else the layer's component. */
	private BaseCanvas keyTarget() {
		synchronized (AppContext.class) {
			BaseCanvas owner = owners[activeLayer];
			if (owner != null && !isShown(owner, activeLayer)) {
				owners[activeLayer] = null;
				owner = null;
			}
			return owner != null ? owner : layers[activeLayer];
		}
	}

	/** Moves key focus to the next/previous focusable component of the active layer. */
	private void moveFocus(boolean forward) {
		BaseCanvas current;
		BaseCanvas next;
		synchronized (AppContext.class) {
			Vector candidates = new Vector();
			if (layers[activeLayer] != null) {
				collectFocusable(layers[activeLayer], candidates);
			}
			int n = candidates.size();
			if (n == 0) {
				return;
			}
			current = owners[activeLayer];
			int index = current == null ? -1 : candidates.indexOf(current);
			if (index < 0) {
				index = forward ? 0 : n - 1;
			} else {
				index = (index + (forward ? 1 : n - 1)) % n;
			}
			next = (BaseCanvas) candidates.elementAt(index);
			owners[activeLayer] = next;
		}
		if (current != null && current.focused) {
			current.setFocused(false);
		}
		next.setFocused(true);
	}

	/** Fires a soft-key command: the active layer's, else the topmost layer's that has one. */
	private void softKey(boolean left) {
		BaseCanvas[] roots = new BaseCanvas[LAYERS + 1];
		synchronized (AppContext.class) {
			System.arraycopy(layers, 0, roots, 0, LAYERS);
			roots[LAYERS] = layers[activeLayer];
		}
		for (int i = LAYERS; i >= 0; i--) {
			BaseCanvas c = roots[i];
			Command cmd = c == null || !c.z() ? null : left ? c.leftCommand : c.rightCommand;
			if (cmd != null) {
				if (c.listener != null) {
					c.listener.handle(cmd, c);
				}
				return;
			}
		}
	}

	/** When the alert's button has been chosen: removes the alert and tells its listener. */
	private void checkAlert() {
		a.a.d.a_2 chosen;
		Command cmd;
		a.a.b.d l;
		BaseCanvas owner;
		synchronized (AppContext.class) {
			chosen = alert;
			if (chosen == null || chosen.i() == 0) {
				return;
			}
			cmd = alertCommand;
			l = alertListener;
			alert = null;
			alertCommand = null;
			alertListener = null;
			owner = owners[activeLayer];
		}
		repaint();
		if (owner != null && !owner.focused) {
			owner.setFocused(true);
		}
		if (l != null) {
			l.handle(cmd, chosen);
		}
	}

	/**
	 * Makes the layer active: the old active layer's owner loses focus, the layer's last owner
	 * (else its first focused, else its first focusable component) gets it.
	 */
	private void activate(int layer) {
		BaseCanvas left = null;
		BaseCanvas next;
		synchronized (AppContext.class) {
			if (layer != activeLayer) {
				left = owners[activeLayer];
				activeLayer = layer;
			}
			next = owners[layer];
			if (next != null && !isShown(next, layer)) {
				next = null;
			}
			if (next == null && layers[layer] != null) {
				Vector candidates = new Vector();
				collectFocusable(layers[layer], candidates);
				for (int i = 0; i < candidates.size() && (next == null || !next.focused); i++) {
					BaseCanvas candidate = (BaseCanvas) candidates.elementAt(i);
					if (next == null || candidate.focused) {
						next = candidate;
					}
				}
			}
			owners[layer] = next;
		}
		if (left != null && left != next && left.focused) {
			left.setFocused(false);
		}
		if (next != null && !next.focused) {
			next.setFocused(true);
		}
	}

	/** A component leaving the screen (its layer replaced or removed) loses the focus. */
	private static void unfocus(BaseCanvas c) {
		if (c != null && c.focused) {
			c.setFocused(false);
		}
	}

	/** The topmost layer with something to focus, else the topmost non-empty layer, else 0. */
	private int fallbackLayer() {
		synchronized (AppContext.class) {
			int nonEmpty = -1;
			for (int i = LAYERS - 1; i >= 0; i--) {
				if (layers[i] != null) {
					Vector candidates = new Vector();
					collectFocusable(layers[i], candidates);
					if (candidates.size() > 0) {
						return i;
					}
					if (nonEmpty < 0) {
						nonEmpty = i;
					}
				}
			}
			return nonEmpty < 0 ? 0 : nonEmpty;
		}
	}

	/** Active components with a command (or focusable) under root, in tree order. */
	private static void collectFocusable(BaseCanvas root, Vector out) {
		if (!root.z()) {
			return;
		}
		if (root.command != null || root.focusable) {
			out.addElement(root);
		}
		BaseCanvas[] kids = BaseCanvas.children(root);
		for (int i = 0; i < kids.length; i++) {
			collectFocusable(kids[i], out);
		}
	}

	/** The layer whose tree holds c, or -1. */
	private int layerOf(BaseCanvas c) {
		for (int i = 0; i < LAYERS; i++) {
			if (layers[i] != null && locate(layers[i], c, 0, 0, new int[2])) {
				return i;
			}
		}
		return -1;
	}

	/** Whether c is in the layer's tree with all its ancestors active. */
	private boolean isShown(BaseCanvas c, int layer) {
		return layers[layer] != null && shown(layers[layer], c);
	}

	private static boolean shown(BaseCanvas node, BaseCanvas c) {
		if (!node.z()) {
			return false;
		}
		if (node == c) {
			return true;
		}
		BaseCanvas[] kids = BaseCanvas.children(node);
		for (int i = 0; i < kids.length; i++) {
			if (shown(kids[i], c)) {
				return true;
			}
		}
		return false;
	}

	/** Finds c under node (node's parent origin px, py); stores c's screen position in out. */
	private static boolean locate(BaseCanvas node, BaseCanvas c, int px, int py, int[] out) {
		int ax = px + node.o();
		int ay = py + node.p();
		if (node == c) {
			out[0] = ax;
			out[1] = ay;
			return true;
		}
		BaseCanvas[] kids = BaseCanvas.children(node);
		for (int i = 0; i < kids.length; i++) {
			if (locate(kids[i], c, ax, ay, out)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The deepest active component under node containing the point x, y whose hitTest accepts
	 * it (later children first, as they are painted on top); its screen origin goes to out.
	 */
	private static BaseCanvas hit(BaseCanvas node, int px, int py, int x, int y, int[] out) {
		if (!node.z()) {
			return null;
		}
		if (!node.validated) {
			node.c();
		}
		int ax = px + node.o();
		int ay = py + node.p();
		if (x < ax || y < ay || x >= ax + node.e() || y >= ay + node.f()) {
			return null;
		}
		BaseCanvas[] kids = BaseCanvas.children(node);
		for (int i = kids.length - 1; i >= 0; i--) {
			BaseCanvas found = hit(kids[i], ax, ay, x, y, out);
			if (found != null) {
				return found;
			}
		}
		if (node.hitTest(x - ax, y - ay)) {
			out[0] = ax;
			out[1] = ay;
			return node;
		}
		return null;
	}
}
