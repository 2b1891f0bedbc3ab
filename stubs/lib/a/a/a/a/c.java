// Stand-in for the missing toolkit, written from its callers: a form.
package a.a.a.a;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A form: the fields registered with it are sent, as parameter name (the field's component name)
 * and value, to the action URL through the browser. Only URL encoding is supported, so the
 * enctype is not kept.
 */
public class c {
	private final a.a.a.b_2 browser;
	private final String action;
	private final String method;
	private final Vector fields = new Vector();

	public c(a.a.a.b_2 browser, String action, String method, String enctype) {
		this.browser = browser;
		this.action = action;
		this.method = method;
	}

	/** Registers a field. */
	public void a(a.a.d.c field) {
		fields.addElement(field);
	}

	/** Submits the form on behalf of a submit field. */
	public void b(a.a.d.c submit) {
		Hashtable params = new Hashtable();
		for (int i = 0; i < fields.size(); i++) {
			a.a.d.c field = (a.a.d.c) fields.elementAt(i);
			if (field.w() != null) {
				params.put(field.w(), field.j());
			}
		}
		browser.b(action, method, params, null);
	}
}
