/*
 * Runs the multipart upload, SessionStore, RequestQueue and RecordStoreCache against a loopback
 * HTTP server that is started once for the class, and against an in-memory record store. The
 * server's handlers record what /api/ receives, count /img/ downloads and hold them on a shared
 * latch, and answer /moved/ with a redirect. Tests reset the latch and the hit counter when they
 * depend on them. Recorder turns each DataCallback answer into a stored call and a latch count, so
 * a test waits for delivery and then checks the data and the status.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorImpl;
import org.microemu.util.MemoryRecordStoreManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The transport and storage rules: multipart POST, SessionStore, image queue, RMS image cache. */
public class TransportTest {
	static HttpServer server;
	static String base;
	/**
	 * Count of /img/ requests served; only the tests that assert on it reset it.
	 */
	static final AtomicInteger hits = new AtomicInteger();
	/**
	 * Each /img/ request waits on this latch for up to five seconds. A count of 1 holds downloads
	 * until the test releases them, and a count of 0 lets them through at once.
	 */
	static volatile CountDownLatch release = new CountDownLatch(0);
	static volatile String contentType;
	static volatile byte[] posted;
	/**
	 * Seeded by its own length, so the same bytes come out on every run.
	 */
	static final byte[] IMAGE = randomBytes(5000);

	@BeforeClass
	public static void setUp() throws Exception {
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		// Only getRecordStoreManager gets an answer, the shared in-memory manager; every other
		// emulator call returns null.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? rms : null));
		ImplFactory.registerGCF(ImplFactory.DEFAULT, new ConnectorImpl());
		// Port 0 takes any free port, and base is then built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", ex -> {
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			posted = readAll(ex.getRequestBody());
			reply(ex, "{\"data\":1}".getBytes("UTF-8"));
		});
		server.createContext("/img/", ex -> {
			hits.incrementAndGet();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			reply(ex, IMAGE);
		});
		server.createContext("/moved/", ex -> {
			// Sends a 302 that points at a working image, with a 5-byte body that must not reach
			// the callback as data.
			ex.getResponseHeaders().set("Location", base + "/img/a/75_75.jpg");
			ex.sendResponseHeaders(302, 5);
			ex.getResponseBody().write("moved".getBytes("UTF-8"));
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
	}

	@Test
	public void multipartCarriesEveryParameterAndThePhotoUnchanged() throws Exception {
		Hashtable params = new Hashtable();
		params.put("method", "Photo.upload");
		// The non-ASCII description checks that values are sent as UTF-8.
		params.put("description", "Xin chào Việt Nam");
		params.put("sig", "2801b0439050461cc82d700f91406d60");
		// The empty value checks that a zero-length part still arrives.
		params.put("empty", "");
		// The photo is random binary data, so any change made to the file part shows in the byte
		// comparison.
		byte[] photo = randomBytes(20000);
		HttpConnection c = (HttpConnection) Connector.open(base + "/api/photo", Connector.READ_WRITE, true);
		HttpMultipartRequest request = new HttpMultipartRequest(c);
		assertTrue(request.setPhoto(params, new ByteArrayInputStream(photo)));
		assertEquals("{\"data\":1}", new String(request.send(), "UTF-8"));
		c.close();

		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		String boundary = contentType.substring(contentType.indexOf('=') + 1);
		// ISO-8859-1 maps each byte to one char, so the photo's bytes come back unchanged from
		// this string.
		String body = new String(posted, "ISO-8859-1");
		assertTrue(body.endsWith("--" + boundary + "--\r\n"));
		// Cuts off the closing delimiter, whose length is the boundary plus 6 for two pairs of
		// dashes and the final CRLF. It then splits on the opening delimiter; limit -1 keeps empty
		// parts, and an empty parts[0] shows that the body starts with a delimiter.
		String[] parts = body.substring(0, body.length() - boundary.length() - 6).split("--" + boundary + "\r\n", -1);
		assertEquals("", parts[0]);
		// Four parameters plus the photo make five parts after the leading empty one.
		assertEquals(params.size() + 1, parts.length - 1);
		for (int i = 1; i < parts.length; i++) {
			String head = parts[i].substring(0, parts[i].indexOf("\r\n\r\n"));
			// The value lies after the blank line that ends the headers and before the CRLF that
			// comes ahead of the next delimiter.
			byte[] value = parts[i].substring(head.length() + 4, parts[i].length() - 2).getBytes("ISO-8859-1");
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				assertTrue(head.contains("Content-Type: image/jpeg"));
				assertArrayEquals(photo, value);
			} else {
				// Each text part is removed by name, so a duplicate would fail here and the empty
				// table at the end shows every parameter arrived.
				assertEquals(params.remove(name), new String(value, "UTF-8"));
			}
		}
		assertTrue(params.isEmpty());
	}

	@Test
	public void sessionStoreKeepsEachFieldAcrossCloseAndReopen() throws Exception {
		SessionStore s = new SessionStore();
		// A new store starts with empty strings, an empty friends blob, avatars and thumbnails on,
		// and quality 1.
		s.open(true);
		assertEquals("", s.getUserName());
		assertEquals("", s.getSessionToken());
		assertEquals(0, s.getFriendsBlob().length);
		assertTrue(s.showsAvatars() && s.showsThumbnails());
		assertEquals(1, s.getPhotoQuality());
		s.setUserName("42");
		s.setSessionToken("SK");
		s.setToken("secret");
		s.setExpiry(1700000000000L);
		s.setUserBlob(new byte[] { 1 });
		// The 5000-byte image checks a blob far larger than the one-byte ones.
		s.setFriendsBlob(IMAGE);
		s.setProfileBlob(new byte[] { 3 });
		s.setCacheBlob(new byte[] { 4 });
		s.setFriendCount(321);
		s.setShowAvatars(0);
		s.setShowThumbnails(0);
		s.setPhotoQuality(2);
		s.setPhotoSize(0);
		s.closeStore();

		s = new SessionStore();
		s.open(true);
		assertEquals("42", s.getUserName());
		assertEquals("SK", s.getSessionToken());
		assertEquals("secret", s.getToken());
		assertEquals(1700000000000L, s.getExpiry());
		assertArrayEquals(new byte[] { 1 }, s.getUserBlob());
		assertArrayEquals(IMAGE, s.getFriendsBlob());
		assertArrayEquals(new byte[] { 3 }, s.getProfileBlob());
		assertArrayEquals(new byte[] { 4 }, s.getCacheBlob());
		assertEquals(321, s.getFriendCount());
		assertTrue(!s.showsAvatars() && !s.showsThumbnails());
		assertEquals(2, s.getPhotoQuality());
		assertEquals(0, s.getPhotoSize());
		s.open(true); // left open, as SessionHandler sometimes does; delete still works
		s.deleteStore();

		// After deleteStore, a fresh store is back to its empty defaults.
		s = new SessionStore();
		s.open(true);
		assertEquals("", s.getSessionToken());
		s.closeStore();
	}

	@Test
	public void imageQueueDeliversOneDownloadToEveryWaitingCallbackOnce() throws Exception {
		// With the latch at 1 the first download stays open, so all three fetches arrive while it
		// is pending; b asks twice.
		release = new CountDownLatch(1);
		hits.set(0);
		String url = base + "/img/a/75_75.jpg";
		Recorder a = new Recorder(1), b = new Recorder(1);
		RequestQueue q = RequestQueue.getInstance();
		q.fetch(url, 1, false, a);
		q.fetch(url, 1, false, b);
		q.fetch(url, 1, false, b);
		release.countDown();
		assertTrue(a.done.await(5, TimeUnit.SECONDS) && b.done.await(5, TimeUnit.SECONDS));
		// Gives a second download or a repeated callback time to happen before the counts are
		// checked.
		Thread.sleep(300);
		assertEquals(1, hits.get());
		assertEquals(1, a.calls.size());
		assertEquals(1, b.calls.size());
		assertArrayEquals(IMAGE, (byte[]) a.calls.elementAt(0));
		assertArrayEquals(IMAGE, (byte[]) b.calls.elementAt(0));
	}

	@Test
	public void aFailedDownloadReachesItsCallbackAsAFailureWithNoData() throws Exception {
		// A latch at 0 lets /img/ answer at once, so the first fetch completes with real data.
		release = new CountDownLatch(0);
		Recorder first = new Recorder(1);
		RequestQueue.getInstance().fetch(base + "/img/c/75_75.jpg", 1, false, first);
		assertTrue(first.done.await(5, TimeUnit.SECONDS));
		// a status other than 200 (a 302: on 4xx and 5xx the emulator throws by itself), then nobody
		// listening: neither that reply's body nor the image before
		String[] failing = { base + "/moved/75_75.jpg", "http://127.0.0.1:" + RequestErrorTest.closedPort() + "/a.jpg" };
		for (int i = 0; i < failing.length; i++) {
			Recorder r = new Recorder(1);
			RequestQueue.getInstance().fetch(failing[i], 1, false, r);
			assertTrue(failing[i], r.done.await(5, TimeUnit.SECONDS));
			// A failure reaches the callback once, with null data and a status other than 0, where
			// the cache hit in the next test reports 0.
			assertEquals(failing[i], null, r.calls.elementAt(0));
			assertTrue(failing[i], r.status != 0);
		}
	}

	@Test
	public void rmsCacheAnswersAUrlItHoldsWithoutADownload() throws Exception {
		String url = base + "/img/b/75_75.jpg";
		RecordStoreCache cache = RecordStoreCache.getInstance();
		cache.load();
		LongRecord info = new LongRecord();
		info.value = 7;
		// Puts the image straight into the memory cache; the close and load that follow check it
		// is still found after reopening.
		cache.memoryCache.put(url, info, IMAGE);
		cache.close();
		cache.load();
		assertTrue(cache.contains(url));
		assertArrayEquals(IMAGE, cache.get(url));

		hits.set(0);
		Recorder r = new Recorder(1);
		// With true as the third argument the queue may answer from the cache; status 0 and no
		// server hit show that it did.
		RequestQueue.getInstance().fetch(url, 1, true, r);
		assertTrue(r.done.await(5, TimeUnit.SECONDS));
		assertArrayEquals(IMAGE, (byte[]) r.calls.elementAt(0));
		assertEquals(0, r.status);
		assertEquals(0, hits.get());
	}

	static class Recorder implements DataCallback {
		final Vector calls = new Vector();
		final CountDownLatch done;
		/**
		 * Stays -1 until the first answer, so a test can tell an answer with status 0 from no
		 * answer at all.
		 */
		int status = -1;

		Recorder(int n) {
			done = new CountDownLatch(n);
		}

		/**
		 * Keeps the last status and each data array in call order, then counts down the latch the
		 * tests wait on.
		 */
		public void onResponse(String url, byte[] data, int status) {
			this.status = status;
			calls.addElement(data);
			done.countDown();
		}
	}

	static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Reads 4096 bytes at a time until the end of the stream.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}
}
