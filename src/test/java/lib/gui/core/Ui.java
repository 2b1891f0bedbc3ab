package lib.gui.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

import eu.weldaria.games.Emulator;

/** Test helper: finds what the screen shows and taps it as a user would. */
public final class Ui {
	private Ui() {
	}

	/** A component on the screen with its position on the screen. */
	public static final class Shown {
		public final BaseCanvas component;
		public final int x, y;

		Shown(BaseCanvas component, int x, int y) {
			this.component = component;
			this.x = x;
			this.y = y;
		}

		public String label() {
			return component.command == null ? null : component.command.getLabel();
		}

		public String name() {
			return component.w();
		}
	}

	/** The modal alert if one is up, then every active component of the layers, top layer first, each before its children. */
	public static List<Shown> shown() {
		List<Shown> out = new ArrayList<Shown>();
		AppContext screen = AppContext.getScreen();
		if (screen == null) {
			return out;
		}
		try {
			// If the field cannot be read, the test fails with an AssertionError instead of
			// ignoring the alert.
			Field alert = AppContext.class.getDeclaredField("alert");
			alert.setAccessible(true);
			BaseCanvas modal = (BaseCanvas) alert.get(screen);
			if (modal != null) {
				// The alert goes first, so find() prefers it over anything beneath it.
				collect(modal, 0, 0, out);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// The top layer comes first, so find() returns the highest match.
		for (int layer = 6; layer >= 0; layer--) {
			BaseCanvas root = screen.a(layer);
			if (root != null) {
				collect(root, 0, 0, out);
			}
		}
		return out;
	}

	private static void collect(BaseCanvas c, int x, int y, List<Shown> out) {
		// When this fails, the whole subtree is left out, children included.
		if (!c.z()) {
			return;
		}
		// The parent's accumulated position is added, so x and y include every ancestor's offset.
		int cx = x + c.o();
		int cy = y + c.p();
		out.add(new Shown(c, cx, cy));
		BaseCanvas[] kids = BaseCanvas.children(c);
		for (int i = 0; i < kids.length; i++) {
			collect(kids[i], cx, cy, out);
		}
	}

	public static Shown find(Predicate<Shown> what) {
		for (Shown s : shown()) {
			if (what.test(s)) {
				return s;
			}
		}
		return null;
	}

	/** The component whose command has this label, or null. */
	public static Shown command(String label) {
		// A component without a command has a null label and never matches.
		return find(s -> label.equals(s.label()));
	}

	/** The component that fires this very command, or null. */
	public static Shown withCommand(Object command) {
		// This compares identity, not equals().
		return find(s -> s.component.command == command);
	}

	/** The label of the left soft key of the screen's bottom layer, or null. */
	public static String leftSoftKey() {
		BaseCanvas bottom = AppContext.getScreen().a(0);
		return bottom == null || bottom.leftCommand == null ? null : bottom.leftCommand.getLabel();
	}

	public static Shown named(String name) {
		return find(s -> name.equals(s.name()));
	}

	/**
	 * Taps the middle of the component where the screen paints it: waits for a paint of the whole
	 * screen first, as a paint lays out what is not laid out yet (a new list's rows), then takes
	 * the component's position anew.
	 */
	public static void tap(MIDlet midlet, Shown s) throws InterruptedException {
		AppContext.getScreen().repaint();
		Emulator.sync(midlet);
		// The position is taken again after the paint; if the component is no longer shown, the
		// old position is used.
		Shown painted = find(t -> t.component == s.component);
		Shown at = painted != null ? painted : s;
		int x = at.x + at.component.e() / 2;
		int y = at.y + at.component.f() / 2;
		// A press and a release at the same point make one tap.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerReleased(x, y);
	}

	/** The texts the shown components hold (their own String fields, and lines they keep). */
	public static List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (Shown s : shown()) {
			// The superclass chain is walked up to Object, so inherited private fields are read
			// too.
			for (Class<?> k = s.component.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					// Static fields are shared by all instances and say nothing about this
					// component.
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					try {
						f.setAccessible(true);
						Object v = f.get(s.component);
						if (v instanceof String) {
							out.add((String) v);
						} else if (v instanceof String[]) {
							for (String t : (String[]) v) {
								out.add(t);
							}
						} else if (v instanceof Vector) {
							// Only String elements are taken; other elements are ignored.
							for (Object t : (Vector<?>) v) {
								if (t instanceof String) {
									out.add((String) t);
								}
							}
						}
					} catch (ReflectiveOperationException | RuntimeException e) {
						// not readable: skip
					}
				}
			}
		}
		return out;
	}

	/** True when some shown text contains the part. */
	public static boolean shows(String part) {
		for (String t : texts()) {
			// Elements of a String[] field may be null.
			if (t != null && t.contains(part)) {
				return true;
			}
		}
		return false;
	}

	public static String dump() {
		StringBuilder b = new StringBuilder();
		for (Shown s : shown()) {
			b.append(s.component.getClass().getName()).append(" @").append(s.x).append(',').append(s.y)
					.append(' ').append(s.component.e()).append('x').append(s.component.f());
			if (s.name() != null) {
				b.append(" name=").append(s.name());
			}
			if (s.label() != null) {
				b.append(" cmd=").append(s.label());
			}
			b.append('\n');
		}
		return b.toString();
	}
}
