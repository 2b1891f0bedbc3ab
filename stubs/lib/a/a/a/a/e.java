// Stand-in for the missing toolkit, written from its callers: a loaded page.
package a.a.a.a;

/**
 * A loaded page: its URL and its body as text.
 */
public class e {
	public final String url;
	public final String body;

	public e(String url, String body) {
		this.url = url;
		this.body = body;
	}
}
