package eu.weldaria.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.server.StandInServer;

class ResourceCacheTest {
	private static final String AVATAR = "http://m.gameportal.example/portal/getImageForUser?mode=mapp&dimensions=30&owner_id=2";
	private static StandInServer server;

	@BeforeAll
	static void startServer() throws Exception {
		Emulator.init();
		server = new StandInServer(0, 1);
		server.setDelayMillis(0);
		int port = server.start();
		// With the server as proxy, the avatar URLs can keep their own host while the local server
		// answers them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	/** The colour the component shows in its middle. */
	private static int middle(a.a.d.b_2 component) {
		// Paints the component into a 30x30 off-screen image and reads the pixel at (15,15),
		// masking off alpha. The tests take white (0xFFFFFF) as the placeholder.
		Image shot = Image.createImage(30, 30);
		component.c();
		component.paint(shot.getGraphics());
		int[] rgb = new int[1];
		shot.getRGB(rgb, 0, 1, 15, 15, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	void downloadsOnceAndHandsTheImageToEachComponent() throws Exception {
		Hashtable shared = new Hashtable();
		a.a.d.b_2 first = new a.a.d.b_2(null, 30, 30, null, "");
		ResourceCache cache = new ResourceCache();
		cache.add(first, AVATAR);
		cache.load(null, shared, null);
		Emulator.await("the avatar", 10, () -> cache.images.get(AVATAR) != null);
		Emulator.await("the avatar on its component", 10, () -> middle(first) != 0xFFFFFF);
		// The downloaded image is stored under its URL in the caller's shared table as well.
		assertEquals(shared.get(AVATAR), cache.images.get(AVATAR));

		a.a.d.b_2 second = new a.a.d.b_2(null, 30, 30, null, "");
		ResourceCache again = new ResourceCache();
		again.add(second, AVATAR);
		// The second cache finds the image in the shared table, so both middles match at once and
		// the server still counts a single avatar request.
		again.load(null, shared, null);
		assertEquals(middle(first), middle(second));
		assertEquals(1, server.getRequests().stream().filter(r -> r.contains("getImageForUser")).count());
	}

	@Test
	void leavesThePlaceholderWhenNoImageArrives() throws Exception {
		a.a.d.b_2 target = new a.a.d.b_2(null, 30, 30, null, "");
		ResourceCache cache = new ResourceCache();
		cache.add(target, "http://m.gameportal.example/portal/missing.png?x=1");
		cache.load(null, new Hashtable(), null);
		Emulator.await("the request", 10, () -> server.getRequests().stream().anyMatch(r -> r.contains("missing.png")));
		// The pause gives any late response time to arrive before the test checks that nothing was
		// cached.
		Thread.sleep(300);
		assertNull(cache.images.get("http://m.gameportal.example/portal/missing.png?x=1"));
		assertEquals(0xFFFFFF, middle(target));
	}
}
