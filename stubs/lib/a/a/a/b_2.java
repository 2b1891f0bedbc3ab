// Stand-in for the missing toolkit, written from its callers: the page browser / HTTP client.
package a.a.a;

import a.a.a.a.a_2;
import a.a.a.a.e;
import a.a.a.a.f;
import eu.weldaria.net.UrlEncoder;
import gui.toolkit.core.Theme;
import gui.toolkit.util.TextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;

/**
 * Loads pages on a background thread ("file://x" is the jar resource "/x", anything else goes
 * through HTTP) and reports to the page listener, or to itself when none is set. Its own reaction
 * shows one page view on layer 0 of the screen: the progress, the error, or the page as plain
 * wrapped text followed by its links, which are commands (UP/DOWN scroll and select a link, FIRE or
 * a tap sends it to the command listener). The soft keys of the view are the caller's.
 */
public class b_2 {
	/** Progress states: connecting, reading the reply. */
	private static final byte CONNECTING = 1;
	private static final byte READING = 2;
	/** Tags that end a line. */
	private static final String BLOCK_TAGS = " br p /p div /div tr hr ul /ul ol /ol h1 /h1 h2 /h2"
			+ " h3 /h3 h4 /h4 h5 /h5 h6 /h6 ";

	private a.a.b.d commandListener;
	private f pageListener;
	private final CookieStore cookies = new CookieStore();
	private final View view = new View();
	/** The running request (its token), its URL and its connection. */
	private Object running;
	private String runningUrl;
	private HttpConnection connection;

	public b_2() {
	}

	/** Link commands of loaded pages (and the soft keys of the page view) go to l.handle. */
	public void a(a.a.b.d l) {
		commandListener = l;
	}

	public void a(f l) {
		pageListener = l;
	}

	/** Loads a page asynchronously; GET parameters go into the query, POST ones into the body. */
	public void b(final String url, final String method, final Hashtable params, final byte[] post) {
		final Object token = new Object();
		synchronized (this) {
			running = token;
			runningUrl = url;
		}
		new Thread() {
			public void run() {
				load(token, url, method, params, post);
			}
		}.start();
	}

	/** Default handling of a command: submit its form if it has one, else load its URL. */
	public void a(Command c, BaseCanvas src) {
		if (!(c instanceof a_2)) {
			return;
		}
		a_2 cmd = (a_2) c;
		if (cmd.b() != null) {
			cmd.b().b(src instanceof a.a.d.c ? (a.a.d.c) src : null);
		} else if (cmd.a().length() > 0) {
			b(cmd.a(), "GET", null, null);
		}
	}

	/** Shows the progress. */
	public void a(String url, String message, byte state, int percent) {
		view.setText(message + " " + percent + "%\n" + url, new Vector());
		show();
	}

	/** Shows the error. */
	public void a(String url, String method, Hashtable params, Throwable t) {
		view.setText("Error loading " + url + "\n" + t, new Vector());
		show();
	}

	/** Shows the loaded page. */
	public void a(String url, String method, Hashtable params, e page) {
		StringBuffer text = new StringBuffer();
		Vector links = new Vector();
		toText(page.body, page.url, text, links);
		view.setText(text.toString(), links);
		show();
	}

	/** The cookie store. */
	public CookieStore c() {
		return cookies;
	}

	/** Cancels the running request; it is reported as failed. */
	public void d() {
		String url;
		synchronized (this) {
			if (running == null) {
				return;
			}
			url = runningUrl;
			running = null;
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
					// closed anyway
				}
				connection = null;
			}
		}
		failed(url, null, null, new IOException("Cancelled"));
	}

	private void show() {
		view.a(commandListener);
		AppContext screen = AppContext.getScreen();
		if (screen.a() != view) {
			screen.c(view);
		} else {
			view.refresh();
		}
	}

	private void load(Object token, String url, String method, Hashtable params, byte[] post) {
		try {
			progress(token, url, "Loading", CONNECTING, 0);
			byte[] data;
			if (url.startsWith("file://")) {
				InputStream in = getClass().getResourceAsStream("/" + url.substring(7));
				if (in == null) {
					throw new IOException("Not found: " + url);
				}
				data = readAll(in);
			} else {
				data = http(token, url, method, params, post);
			}
			e page = new e(url, new String(data, "UTF-8"));
			if (finish(token)) {
				if (pageListener != null) {
					pageListener.a(url, method, params, page);
				} else {
					a(url, method, params, page);
				}
			}
		} catch (Exception ex) {
			if (finish(token)) {
				failed(url, method, params, ex);
			}
		}
	}

	private byte[] http(Object token, String url, String method, Hashtable params, byte[] post)
			throws IOException {
		boolean isPost = "POST".equalsIgnoreCase(method);
		String query = encode(params);
		if (query.length() > 0 && !isPost) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		if (isPost && post == null) {
			post = query.getBytes("UTF-8");
		}
		HttpConnection conn = (HttpConnection) Connector.open(url);
		synchronized (this) {
			if (running != token) {
				conn.close();
				throw new IOException("Cancelled");
			}
			connection = conn;
		}
		try {
			conn.setRequestMethod(isPost ? HttpConnection.POST : HttpConnection.GET);
			String cookie = cookies.header();
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (isPost) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(post.length));
				OutputStream out = conn.openOutputStream();
				out.write(post);
				out.close();
			}
			int code = conn.getResponseCode();
			for (int i = 0; conn.getHeaderField(i) != null; i++) {
				if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
					cookies.put(conn.getHeaderField(i));
				}
			}
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			progress(token, url, "Reading", READING, 50);
			return readAll(conn.openInputStream());
		} finally {
			synchronized (this) {
				if (connection == conn) {
					connection = null;
				}
			}
			conn.close();
		}
	}

	private static String encode(Hashtable params) throws IOException {
		StringBuffer query = new StringBuffer();
		if (params != null) {
			for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(UrlEncoder.encode(key, "UTF-8")).append('=')
						.append(UrlEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
		}
		return query.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void progress(Object token, String url, String message, byte state, int percent) {
		synchronized (this) {
			if (running != token) {
				return;
			}
		}
		if (pageListener != null) {
			pageListener.a(url, message, state, percent);
		} else {
			a(url, message, state, percent);
		}
	}

	private void failed(String url, String method, Hashtable params, Throwable t) {
		if (pageListener != null) {
			pageListener.a(url, method, params, t);
		} else {
			a(url, method, params, t);
		}
	}

	/** Ends the request of token; false when it was cancelled or replaced. */
	private synchronized boolean finish(Object token) {
		if (running != token) {
			return false;
		}
		running = null;
		return true;
	}

	/**
	 * Plain text of an HTML page: tags dropped (head, script and style with their content),
	 * block tags as line breaks, white space collapsed, the common entities decoded. Every link
	 * becomes a command (label = its text, URL = its href resolved against base).
	 */
	private static void toText(String html, String base, StringBuffer text, Vector links) {
		String skipUntil = null;
		String href = null;
		int linkStart = 0;
		int i = 0;
		while (i < html.length()) {
			char ch = html.charAt(i);
			if (ch == '<') {
				int end = html.indexOf('>', i);
				if (end < 0) {
					end = html.length();
				}
				String tag = html.substring(i + 1, end);
				String name = tagName(tag);
				i = end + 1;
				if (skipUntil != null) {
					if (name.equals(skipUntil)) {
						skipUntil = null;
					}
				} else if (name.equals("head") || name.equals("script") || name.equals("style")) {
					skipUntil = "/" + name;
				} else if (name.equals("a")) {
					href = attribute(tag, "href");
					linkStart = text.length();
				} else if (name.equals("/a") && href != null) {
					String label = text.toString().substring(linkStart).trim();
					links.addElement(new a_2(label.length() > 0 ? label : href, Command.ITEM, 1,
							resolve(base, href)));
					href = null;
				} else if (name.equals("li")) {
					newLine(text);
					text.append("- ");
				} else if (BLOCK_TAGS.indexOf(" " + name + " ") >= 0) {
					newLine(text);
				}
			} else if (skipUntil != null) {
				i++;
			} else if (ch == '&') {
				int end = html.indexOf(';', i);
				char decoded = end < 0 ? 0 : entity(html.substring(i + 1, end));
				if (decoded == 0) {
					appendChar(text, ch);
					i++;
				} else {
					appendChar(text, decoded);
					i = end + 1;
				}
			} else {
				appendChar(text, ch);
				i++;
			}
		}
	}

	private static void appendChar(StringBuffer text, char ch) {
		boolean space = ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
		int n = text.length();
		if (!space) {
			text.append(ch == '\u00a0' ? ' ' : ch);
		} else if (n > 0 && text.charAt(n - 1) != ' ' && text.charAt(n - 1) != '\n') {
			text.append(' ');
		}
	}

	/** Ends the current line (at most one empty line in a row). */
	private static void newLine(StringBuffer text) {
		int n = text.length();
		if (n > 0 && text.charAt(n - 1) == ' ') {
			text.setLength(--n);
		}
		if (n > 0 && (n < 2 || text.charAt(n - 1) != '\n' || text.charAt(n - 2) != '\n')) {
			text.append('\n');
		}
	}

	private static String tagName(String tag) {
		int end = 0;
		while (end < tag.length() && tag.charAt(end) > ' ' && tag.charAt(end) != '/'
				|| end == 0 && tag.startsWith("/")) {
			end++;
		}
		return tag.substring(0, end).toLowerCase();
	}

	private static String attribute(String tag, String name) {
		int at = tag.toLowerCase().indexOf(name + "=");
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 1;
		if (start < tag.length() && (tag.charAt(start) == '"' || tag.charAt(start) == '\'')) {
			int end = tag.indexOf(tag.charAt(start), start + 1);
			return tag.substring(start + 1, end < 0 ? tag.length() : end);
		}
		int end = start;
		while (end < tag.length() && tag.charAt(end) > ' ') {
			end++;
		}
		return tag.substring(start, end);
	}

	/** The character of an entity name, 0 when unknown. */
	private static char entity(String name) {
		if (name.equals("amp")) {
			return '&';
		} else if (name.equals("lt")) {
			return '<';
		} else if (name.equals("gt")) {
			return '>';
		} else if (name.equals("quot")) {
			return '"';
		} else if (name.equals("apos")) {
			return '\'';
		} else if (name.equals("nbsp")) {
			return '\u00a0';
		} else if (name.startsWith("#")) {
			try {
				return (char) Integer.parseInt(name.substring(1));
			} catch (NumberFormatException ex) {
				return 0;
			}
		}
		return 0;
	}

	/** href resolved against the URL of the page that holds it. */
	private static String resolve(String base, String href) {
		if (href.indexOf(':') > 0) {
			return href;
		}
		boolean file = base.startsWith("file://");
		int scheme = base.indexOf("://") + 3;
		if (href.startsWith("/")) {
			int hostEnd = file ? scheme - 1 : base.indexOf('/', scheme);
			return (hostEnd < 0 ? base : base.substring(0, hostEnd)) + href;
		}
		int dir = base.lastIndexOf('/');
		return (dir >= scheme ? base.substring(0, dir + 1) : file ? "file://" : base + "/") + href;
	}

	/** The page view: wrapped text lines, then one line per link. */
	private static final class View extends BaseCanvas {
		private static final int MARGIN = 2;

		private String text = "";
		private Vector links = new Vector();
		/** Wrapped lines (text, then links), made on demand. */
		private Vector lines;
		private int top;
		private int selected = -1;

		View() {
			j(0x102B07);
			i(0xFFFFFF);
		}

		synchronized void setText(String text, Vector links) {
			this.text = text;
			this.links = links;
			lines = null;
			top = 0;
			selected = -1;
		}

		/** Takes the screen's size. */
		public void c() {
			super.c();
			width = AppContext.getScreen().getWidth();
			height = AppContext.getScreen().getHeight();
		}

		public synchronized void paint(Graphics g) {
			Font f = font();
			Vector all = lines();
			int firstLink = all.size() - links.size();
			Theme theme = AppContext.getTheme();
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			g.setFont(f);
			for (int row = top; row < all.size() && (row - top) * f.getHeight() < height; row++) {
				int y = MARGIN + (row - top) * f.getHeight();
				if (row < firstLink) {
					g.setColor(textColor);
				} else {
					if (row - firstLink == selected) {
						g.setColor(theme.getColor("border.color"));
						g.drawRect(0, y, width - 1, f.getHeight() - 1);
					}
					g.setColor(theme.getColor("link.active.fg.color"));
				}
				g.drawString((String) all.elementAt(row), MARGIN, y, Graphics.TOP | Graphics.LEFT);
			}
		}

		protected void keyPressed(int keyCode) {
			int action = AppContext.getScreen().getGameAction(keyCode);
			if (action == Canvas.DOWN) {
				move(1);
			} else if (action == Canvas.UP) {
				move(-1);
			} else if (action == Canvas.FIRE) {
				fire();
			}
		}

		protected void pointerReleased(int x, int y) {
			synchronized (this) {
				int row = top + (y - MARGIN) / font().getHeight();
				int link = row - (lines().size() - links.size());
				if (y < MARGIN || link < 0 || link >= links.size()) {
					return;
				}
				selected = link;
			}
			fire();
		}

		/** Selects the next/previous link if it is on screen, else scrolls a line. */
		private void move(int step) {
			synchronized (this) {
				int rows = Math.max(1, (height - MARGIN) / font().getHeight());
				int firstLink = lines().size() - links.size();
				int next = selected + step;
				int row = firstLink + next;
				if (next >= 0 && next < links.size() && row >= top && row < top + rows) {
					selected = next;
				} else {
					top = Math.max(0, Math.min(top + step, lines().size() - rows));
					row = firstLink + selected;
					if (selected >= 0 && (row < top || row >= top + rows)) {
						selected = -1;
					}
				}
			}
			refresh();
		}

		private void fire() {
			Command link;
			synchronized (this) {
				if (selected < 0 || listener == null) {
					return;
				}
				link = (Command) links.elementAt(selected);
			}
			listener.handle(link, this);
		}

		private Font font() {
			return font != null ? font : AppContext.getTheme().getFont("font");
		}

		private Vector lines() {
			if (lines == null) {
				int lineWidth = Math.max(1, AppContext.getScreen().getWidth() - 2 * MARGIN);
				lines = TextWrapper.wrap(text, font(), lineWidth, lineWidth);
				for (int k = 0; k < links.size(); k++) {
					lines.addElement("> " + ((Command) links.elementAt(k)).getLabel());
				}
			}
			return lines;
		}
	}
}
