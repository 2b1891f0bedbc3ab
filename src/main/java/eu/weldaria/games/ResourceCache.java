package eu.weldaria.games;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Loads remote images into image components. Requests are collected with add and started with
 * load: an image that the shared cache already holds is set at once, the others are downloaded one
 * after the other on a background thread. Every image that arrives is put into the shared cache and
 * into images, then set on the component that asked for it. A failed download is logged and leaves
 * the component's placeholder.
 */
public final class ResourceCache implements Runnable {
	/** url to Image, every image this loader has delivered. */
	public Hashtable images;
	/** Requests added since the last load, each {component, url}. */
	private Vector requests;
	/** Requests waiting for the download thread. */
	private Vector downloads;
	/** The shared cache given to the last load. */
	private Hashtable imageCache;
	/** The download thread, null while there is nothing to download. */
	private Thread thread;

	public ResourceCache() {
		images = new Hashtable();
		requests = new Vector();
		downloads = new Vector();
	}

	/**
	 * Remembers that target should show the image at url; nothing is loaded before load.
	 */
	public final void add(a.a.d.b_2 target, String url) {
		requests.addElement(new Object[] {target, url});
	}

	/**
	 * Serves the requests added so far. http and game are not used.
	 *
	 * @param imageCache the application's url to Image table, may be null
	 */
	public final void load(a.a.a.b_2 http, Hashtable imageCache, Game game) {
		Vector pending;
		// Takes the requests added so far and starts an empty list, so requests added from now on
		// wait for the next load.
		synchronized (this) {
			pending = requests;
			requests = new Vector();
			// A null argument keeps the cache of an earlier load for the download thread, while
			// the lookup below uses only the argument.
			if (imageCache != null) {
				this.imageCache = imageCache;
			}
		}
		for (int i = 0; i < pending.size(); i++) {
			Object[] request = (Object[]) pending.elementAt(i);
			String url = (String) request[1];
			Image img = (imageCache == null || url == null) ? null : (Image) imageCache.get(url);
			// A request with a null url is neither delivered nor downloaded; it is dropped.
			if (img != null) {
				deliver(request, img);
			} else if (url != null) {
				synchronized (this) {
					downloads.addElement(request);
				}
			}
		}
		synchronized (this) {
			// At most one download thread runs; one that is still running takes up the requests
			// just queued, since it checks downloads under this lock before it ends.
			if (thread == null && !downloads.isEmpty()) {
				thread = new Thread(this);
				thread.start();
			}
		}
	}

	/**
	 * Downloads the waiting requests until none is left.
	 */
	public final void run() {
		while (true) {
			Object[] request;
			Hashtable cache;
			synchronized (this) {
				if (downloads.isEmpty()) {
					// Clearing thread under the same lock as the empty check means that load
					// either sees the running thread take its requests or starts a new one.
					thread = null;
					return;
				}
				request = (Object[]) downloads.elementAt(0);
				downloads.removeElementAt(0);
				// The cache is read under the lock because load may replace it while the thread
				// runs.
				cache = imageCache;
			}
			String url = (String) request[1];
			// An earlier request of this loader or another one may have fetched it meanwhile.
			Image img = (Image) images.get(url);
			if (img == null && cache != null) {
				img = (Image) cache.get(url);
			}
			if (img == null) {
				img = download(url);
				if (img == null) {
					// A failed download is dropped without a retry, and the component keeps its
					// placeholder.
					continue;
				}
				if (cache != null) {
					cache.put(url, img);
				}
			}
			deliver(request, img);
		}
	}

	private void deliver(Object[] request, Image img) {
		// Recorded even when the target is null; a later image for the same url replaces it.
		images.put(request[1], img);
		a.a.d.b_2 target = (a.a.d.b_2) request[0];
		if (target != null) {
			target.setImage(img);
		}
	}

	/**
	 * Fetches url with a GET and decodes the body as an image; returns null after logging when
	 * that fails.
	 */
	private static Image download(String url) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			int code = connection.getResponseCode();
			// Any status other than 200 counts as a failure.
			if (code != HttpConnection.HTTP_OK) {
				a.a.e.c.b("Image " + url + " not loaded: HTTP " + code);
				return null;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// The whole body is read into memory because createImage takes a byte array.
			while ((read = in.read(buffer, 0, buffer.length)) != -1) {
				bytes.write(buffer, 0, read);
			}
			byte[] data = bytes.toByteArray();
			return Image.createImage(data, 0, data.length);
		} catch (Throwable e) {
			// Also catches what createImage throws for data that is no image, and running out
			// of memory for a large one, so the download thread always goes on.
			a.a.e.c.a("Failed to load image " + url, e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
