// Stand-in for the missing toolkit, written from its callers: the page listener.
package a.a.a.a;

import java.util.Hashtable;

/**
 * Told by the browser (a.a.a.b_2) how a load goes.
 */
public interface f {
	/** Progress: a message, a state (see a.a.a.b_2) and a percentage. */
	void a(String url, String message, byte state, int percent);

	/** The load failed. */
	void a(String url, String method, Hashtable params, Throwable t);

	/** The page is loaded. */
	void a(String url, String method, Hashtable params, e page);
}
