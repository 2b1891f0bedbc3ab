// Stand-in for the missing toolkit, written from its callers: the browser's cookies.
package a.a.a;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The cookies the browser received (name to value); they are sent back with every HTTP request.
 */
public class CookieStore {
	private final Hashtable cookies = new Hashtable();

	/** Takes the cookie of a Set-Cookie header ("name=value; attributes"). */
	synchronized void put(String setCookie) {
		int end = setCookie.indexOf(';');
		String pair = end < 0 ? setCookie : setCookie.substring(0, end);
		int eq = pair.indexOf('=');
		if (eq > 0) {
			cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/** The value of a Cookie header, or null when there are no cookies. */
	synchronized String header() {
		StringBuffer header = new StringBuffer();
		for (Enumeration keys = cookies.keys(); keys.hasMoreElements();) {
			String name = (String) keys.nextElement();
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(name).append('=').append(cookies.get(name));
		}
		return header.length() > 0 ? header.toString() : null;
	}

	/** Saves the cookies in the record store name, one "name=value" record each. */
	public synchronized void b(String name) throws IOException {
		RecordStore rs = null;
		try {
			try {
				RecordStore.deleteRecordStore(name);
			} catch (RecordStoreNotFoundException e) {
				// nothing saved before
			}
			rs = RecordStore.openRecordStore(name, true);
			for (Enumeration keys = cookies.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				byte[] data = (key + "=" + cookies.get(key)).getBytes("UTF-8");
				rs.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					// already closed
				}
			}
		}
	}
}
