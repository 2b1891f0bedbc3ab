// Stand-in for the missing GUI toolkit, written from its callers: the base UI component.
package lib.gui.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base UI component: a box at x, y relative to its parent (a container a.a.b.f or the screen),
 * painted by the screen with the origin translated to it and the clip set to its bounds.
 * <p>
 * The protected fields are read and written by the widgets. Subclasses override c() (validate),
 * e()/f() (size), paint, hitTest, setFocused and the event hooks. The child list of a container
 * is walked here and not in a.a.b.f, because only this package may read the children's
 * protected state (validated): the base c() validates a container's children that are not
 * validated yet, and the base paint paints a container's active children.
 */
public class BaseCanvas {
	/** Layout bits of k(int). */
	private static final int CENTER = 1, RIGHT = 2, LEFT = 4;
	private static final BaseCanvas[] NONE = new BaseCanvas[0];

	/** Current size; 0x0 means "not sized yet". */
	protected int width, height;
	protected Font font;
	/** Set by c(); the screen validates a component before its first paint while false. */
	protected boolean validated;
	protected boolean focused;
	protected Command command;
	protected a.a.b.d listener;
	/** 0xFF000000 means "no background". */
	protected int backgroundColor = 0xFF000000;
	protected int textColor = 0x000000;

	private int x, y;
	private int[] presetSize;
	private int layoutBits;
	private String name;
	private boolean active = true;
	/** Read by the screen: a focusable component takes key focus even without a command. */
	boolean focusable;
	/** The screen area of the last repaint request, {x, y, w, h}, kept by the screen. */
	int[] repainted;
	/** Soft-key commands of a top-level component, read by the screen. */
	Command leftCommand, rightCommand;

	public BaseCanvas() {
	}

	/**
	 * Validates: takes the theme font when none is set, validates a container's children that are
	 * not validated yet, takes the preset size when still 0x0 (the base has no natural size).
	 */
	public void c() {
		if (font == null) {
			font = AppContext.getTheme().getFont("font");
		}
		BaseCanvas[] kids = children(this);
		for (int i = 0; i < kids.length; i++) {
			if (!kids[i].validated) {
				kids[i].c();
			}
		}
		int[] preset;
		if (width == 0 && height == 0 && (preset = getPresetSize()) != null) {
			width = preset[0];
			height = preset[1];
		}
		validated = true;
	}

	public int e() {
		return width;
	}

	public int f() {
		return height;
	}

	public void f(int x) {
		this.x = x;
	}

	public void g(int y) {
		this.y = y;
	}

	public int o() {
		return x;
	}

	public int p() {
		return y;
	}

	/** Presets the size; a validated component takes it at once. */
	public void c(int w, int h) {
		presetSize = new int[] {w, h};
		if (validated) {
			width = w;
			height = h;
		}
	}

	public int[] getPresetSize() {
		return presetSize;
	}

	public void c(String name) {
		this.name = name;
	}

	public String w() {
		return name;
	}

	/** Asks the screen to repaint this component's area later; a no-op when not on the screen. */
	public void refresh() {
		AppContext screen = AppContext.getScreen();
		if (screen != null) {
			screen.repaintComponent(this);
		}
	}

	/** Active flag: an inactive component is neither painted nor given events. */
	public void d(boolean active) {
		this.active = active;
	}

	public boolean z() {
		return active;
	}

	public void a(Command command) {
		this.command = command;
	}

	public void a(a.a.b.d listener) {
		this.listener = listener;
	}

	public void a(Font font) {
		this.font = font;
	}

	public void j(int rgb) {
		backgroundColor = rgb;
	}

	public void i(int rgb) {
		textColor = rgb;
	}

	/** Layout bits: CENTER 1, RIGHT 2, LEFT 4, TOP 8, BOTTOM 16, VCENTER 32; the last call wins. */
	public void k(int bits) {
		layoutBits = bits;
	}

	/** The horizontal part of the layout bits: 1, 2 or 4 (default). */
	public int getAlignment() {
		if ((layoutBits & CENTER) != 0) {
			return CENTER;
		}
		if ((layoutBits & RIGHT) != 0) {
			return RIGHT;
		}
		return LEFT;
	}

	public int getFillColor() {
		return backgroundColor;
	}

	/** Left soft-key command (of a top-level component); null clears. */
	public void c(Command command) {
		leftCommand = command;
	}

	/** Right soft-key command (of a top-level component); null clears. */
	public void b(Command command) {
		rightCommand = command;
	}

	public void c(boolean focusable) {
		this.focusable = focusable;
	}

	/** Point test in component coordinates; the screen only asks when the bounds contain it. */
	public boolean hitTest(int x, int y) {
		return true;
	}

	/** Nothing of its own; for a container, paints its active children (see the class comment). */
	public void paint(Graphics g) {
		BaseCanvas[] kids = children(this);
		if (kids.length > 0) {
			paintAll(g, kids);
		}
	}

	/**
	 * Paints the components in order within g's origin and clip (each as paintComponent does),
	 * then restores that origin and clip.
	 */
	static void paintAll(Graphics g, BaseCanvas[] list) {
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		for (int i = 0; i < list.length; i++) {
			paintComponent(g, list[i], tx, ty, tx + cx, ty + cy, tx + cx + cw, ty + cy + ch);
		}
		g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
		g.setClip(cx, cy, cw, ch);
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
		refresh();
	}

	public boolean isFocused() {
		return focused;
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** The children of a container (a snapshot taken under the screen lock); none for others. */
	static BaseCanvas[] children(BaseCanvas c) {
		if (!(c instanceof a.a.b.f)) {
			return NONE;
		}
		a.a.b.f panel = (a.a.b.f) c;
		synchronized (AppContext.class) {
			int n = panel.h();
			BaseCanvas[] kids = new BaseCanvas[n];
			for (int i = 0; i < n; i++) {
				kids[i] = panel.c(i);
			}
			return kids;
		}
	}

	/**
	 * Paints c if active: validates it first if needed, translates the origin to it (parent origin
	 * px, py plus its x, y) and clips to its bounds within the clip l, t, r, b. All coordinates are
	 * device coordinates (translation included).
	 */
	static void paintComponent(Graphics g, BaseCanvas c, int px, int py, int l, int t, int r, int b) {
		if (c == null || !c.z()) {
			return;
		}
		try {
			if (!c.validated) {
				c.c();
			}
			int ax = px + c.o();
			int ay = py + c.p();
			int cl = Math.max(l, ax);
			int ct = Math.max(t, ay);
			int cr = Math.min(r, ax + c.e());
			int cb = Math.min(b, ay + c.f());
			if (cr <= cl || cb <= ct) {
				return;
			}
			g.translate(ax - g.getTranslateX(), ay - g.getTranslateY());
			g.setClip(cl - ax, ct - ay, cr - cl, cb - ct);
			c.paint(g);
		} catch (RuntimeException e) {
			a.a.e.c.a("Failed to paint " + c, e);
		}
	}
}
