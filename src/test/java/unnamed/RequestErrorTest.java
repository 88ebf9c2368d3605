package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorImpl;
import org.microemu.util.MemoryRecordStoreManager;

import com.sun.net.httpserver.HttpServer;

import stub.ApiStub;

/**
 * The error paths the jobs rest on: a refused or unreadable reply reaches the listener's onFailure
 * (never no callback at all), and the session state it leads to. Requests reach the API stand-in
 * (or a canned reply) through the HTTPS proxy setting and its TLS, as in the emulator.
 */
public class RequestErrorTest {
	static ApiStub api;
	static HttpServer canned;
	static java.net.ServerSocket cannedTls;
	/**
	 * volatile because the server's handler thread reads it while the test thread sets it.
	 */
	static volatile String cannedBody;

	@BeforeClass
	public static void setUp() throws Exception {
		// Requests need only a record store from the emulator, so a dynamic proxy answers
		// getRecordStoreManager with an in-memory manager and returns null for every other
		// MicroEmulator method.
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? rms : null));
		// The default connector is registered so that the requests' network connections open
		// through ConnectorImpl.
		ImplFactory.registerGCF(ImplFactory.DEFAULT, new ConnectorImpl());
		System.setProperty("microedition.platform", "TestPhone/1.0");
		// Port 0 asks for any free port; the ports actually bound are read later through tlsPort
		// and getAddress.
		api = ApiStub.start(0, "stubs/api/data.json");
		canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		canned.createContext("/", ex -> {
			byte[] b = cannedBody.getBytes("UTF-8");
			// In HttpServer a length of -1 sends no body at all, while 0 would start a chunked
			// one, so an empty cannedBody gives a truly empty reply.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		});
		canned.start();
		cannedTls = ApiStub.tlsProxy(0, canned.getAddress().getPort());
		System.setProperty("javax.net.ssl.trustStore", "stubs/api/stub.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
	}

	@AfterClass
	public static void tearDown() {
		api.stop();
		canned.stop(0);
		// Only the https settings are cleared here; the test that sets the http ones clears them
		// itself.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	@Before
	public void loggedOut() {
		SessionHandler.getInstance().setState(0); // no session key: the stand-in refuses every call
		SessionHandler.getInstance().token = "YOUR_APP_SECRET"; // but signs as the app does
		proxyTo(api.tlsPort());
	}

	static void proxyTo(int port) {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(port));
	}

	/** One of every request class, each reporting to r. */
	static ApiRequest[] everyRequest(Recorder r) {
		// All requests share one Recorder, and take is called after each execute, so every
		// callback is tied to the request just run.
		return new ApiRequest[] { new LoginRequest("an", "an123", r), new VersionCheckTask("3", r), new ItemLoader("1001", r),
				new UserLookupRequest("1004", r), new FriendListRequest("1001", 1, 500, r), new FeedRequest("1001", null, "0", 0, 10, r),
				new FeedDetailRequest("1001", "1001", "1", "1", r), new FeedCommentListRequest("1", "0", "1001", 2, r),
				new PostCommentRequest("1", "hi", r), new CommentDeleteRequest("1", "1", "1001", "x", "1", r),
				new VoteRequest("1", true, r), new CommentRequest("hi", null, r), new DeleteFeedTask("1", "1001", r),
				new PhotoUploadRequest("1001", "d", new ByteArrayInputStream(new byte[] { 1, 2 }), r, null),
				new AlbumListRequest("1001", 1, 1, 10, r), new PhotoListRequest("1001", "201", 1, 200, false, 176, r),
				new PhotoDetailTask("1001", "301", 176, r), new BlogListRequest("1001", 1, 1, 10, "simple", r),
				new DeletePostRequest("1001", "401", r), new BlogCommentListRequest("1001", "401", 1, 5, r),
				new AddCommentRequest("1001", "401", "hi", r), new DeleteCommentRequest("1001", "1001", "401", "1", r),
				new UserBlockInfoRequest("1001", "1001", r), new NotificationListTask(1, 20, r), new UnreadNotificationRequest(r),
				new LogoutRequest(r) };
	}

	@Test
	public void anUnreadableOrMissingReplyReachesOnFailureForEveryRequest() throws Exception {
		// Each body is tried against every request: a non-JSON page and an empty reply. A missing
		// or doubled callback makes take return "none" or the list of calls, and the assertion
		// message names the class and the body.
		String[] bodies = { "<html>Service unavailable</html>", "" };
		for (int i = 0; i < bodies.length; i++) {
			cannedBody = bodies[i];
			proxyTo(cannedTls.getLocalPort());
			Recorder r = new Recorder();
			ApiRequest[] all = everyRequest(r);
			for (int j = 0; j < all.length; j++) {
				all[j].execute();
				assertEquals(all[j].getClass().getName() + " on \"" + cannedBody + "\"", "failure " + all[j].getClass().getName(), r.take());
			}
		}
		// With no listener the connection fails outright, and the request keeps -1 as its
		// errorCode.
		proxyTo(closedPort()); // nobody listening: -1
		Recorder r = new Recorder();
		ItemLoader loader = new ItemLoader("1001", r);
		loader.execute();
		assertEquals("failure unnamed.ItemLoader", r.take());
		assertEquals(-1, loader.errorCode);
	}

	@Test
	public void bothApiHostsAreReachedOverTlsOnly() {
		// the plain http proxy leads to an empty reply (-1): only a request over TLS reaches the stand-in
		cannedBody = "";
		// The canned server is also offered as the plain http proxy, and a LoginRequest and a
		// DeleteCommentRequest stand for the two hosts; the finally clears these settings so later
		// tests are not sent to it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(canned.getAddress().getPort()));
		try {
			Recorder r = new Recorder();
			ApiRequest[] hosts = { new LoginRequest("an", "an123", r), new DeleteCommentRequest("1001", "1001", "401", "1", r) };
			for (int i = 0; i < hosts.length; i++) {
				hosts[i].execute();
				assertEquals(hosts[i].getClass().getName(), 0, hosts[i].errorCode);
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void anUploadThatCannotConnectTellsItsProgressListener() throws Exception {
		proxyTo(closedPort());
		final Vector failed = new Vector();
		Recorder r = new Recorder();
		// The last argument is the progress listener; exactly one element in failed shows it was
		// told once.
		new PhotoUploadRequest("1001", "d", new ByteArrayInputStream(new byte[] { 1 }), r, () -> failed.addElement("failed")).execute();
		assertEquals("failure unnamed.PhotoUploadRequest", r.take());
		assertEquals(1, failed.size());
	}

	@Test
	public void aRefusedActionReachesOnFailure() {
		// without a session key the stand-in answers {"error_code":102,...} and no "data"
		Recorder r = new Recorder();
		ApiRequest[] actions = { new VoteRequest("1", true, r), new DeleteCommentRequest("1001", "1001", "401", "1", r),
				new DeleteFeedTask("1", "1001", r), new AddCommentRequest("1001", "401", "hi", r), new ItemLoader("1001", r) };
		for (int i = 0; i < actions.length; i++) {
			actions[i].execute();
			// errorCode 0 together with onFailure: the reply arrived, and it is its missing data
			// that makes the failure.
			assertEquals(0, actions[i].errorCode);
			assertEquals("failure " + actions[i].getClass().getName(), r.take());
		}
	}

	@Test
	public void aWrongPasswordIsReportedAsAnEmptySessionKey() {
		Recorder r = new Recorder();
		LoginRequest login = new LoginRequest("an", "wrong", r);
		login.execute();
		// A wrong password still ends in onSuccess; it shows only as an empty session key and an
		// empty uid.
		assertEquals("success unnamed.LoginRequest", r.take());
		assertEquals("", login.getSessionKey());
		assertEquals("", login.getUid());
	}

	@Test
	public void aPasswordWithAccentsIsSentWhole() throws Exception {
		// its UTF-8 bytes, more than its characters, are all encrypted: the stand-in reads them so
		java.lang.reflect.Field users = ApiStub.class.getDeclaredField("users"), pw = Class.forName("stub.ApiStub$User").getDeclaredField("pw");
		users.setAccessible(true);
		pw.setAccessible(true);
		Object an = ((java.util.Map) users.get(api)).get("1001");
		pw.set(an, "mật khẩu");
		try {
			Recorder r = new Recorder();
			LoginRequest login = new LoginRequest("an", "mật khẩu", r);
			login.execute();
			assertEquals("success unnamed.LoginRequest", r.take());
			assertEquals("1001", login.getUid());
		} finally {
			pw.set(an, "an123");
		}
	}

	@Test
	public void aReplyWithoutItsDataIsAFailure() {
		// an error reply has no "data": no wrong password, a failure
		cannedBody = "{\"error_code\":104,\"error_msg\":\"Incorrect signature\"}";
		proxyTo(cannedTls.getLocalPort());
		Recorder r = new Recorder();
		new LoginRequest("an", "an123", r).execute();
		assertEquals("failure unnamed.LoginRequest", r.take());
		// an upload whose reply does not read fails with its code, not 0
		cannedBody = "<html>Service unavailable</html>";
		PhotoUploadRequest upload = new PhotoUploadRequest("1001", "d", new ByteArrayInputStream(new byte[] { 1, 2 }), r, null);
		upload.execute();
		assertEquals("failure unnamed.PhotoUploadRequest", r.take());
		// The upload keeps 2002 here, where the refused actions in aRefusedActionReachesOnFailure
		// keep 0.
		assertEquals(2002, upload.errorCode);
	}

	@Test
	public void logoutAndVersionCheckSendTheirParameters() {
		// no null value in their parameters any more (that failed with 2003 before sending)
		Recorder r = new Recorder();
		LogoutRequest logout = new LogoutRequest(r);
		logout.execute();
		// errorCode 0 and onSuccess mean each request was built and sent with all its parameters.
		assertEquals(0, logout.errorCode);
		assertEquals("success unnamed.LogoutRequest", r.take());
		VersionCheckTask check = new VersionCheckTask("3", r);
		check.execute();
		assertEquals(0, check.errorCode);
		assertEquals("success unnamed.VersionCheckTask", r.take());
		assertEquals("", check.version); // the stand-in offers no newer version
		assertEquals("http://download.example/app.jad", check.downloadUrl);
	}

	@Test
	public void aFailedUserLoadAfterLoginLeadsToTheOfflineState() {
		// The ItemLoader reports to the session handler itself; with no session key the load
		// fails, and its listeners see state 5 and nothing else.
		States states = new States();
		SessionHandler session = SessionHandler.getInstance();
		session.listeners.add(states);
		try {
			new ItemLoader("1001", session).execute();
			assertEquals("5", states.seen.toString());
		} finally {
			// The States just added is taken to be last, so removing that index leaves the shared
			// singleton's own listeners for later tests.
			session.listeners.removeAt(session.listeners.size - 1);
		}
	}

	@Test
	public void anEmptyFriendListStillLeadsToTheFriendsState() {
		// A well-formed reply with an empty list still leads to state 7, and friendCount becomes
		// 0.
		cannedBody = "{\"data\":{\"tot\":\"0\",\"list\":[]}}";
		proxyTo(cannedTls.getLocalPort());
		States states = new States();
		SessionHandler session = SessionHandler.getInstance();
		session.listeners.add(states);
		try {
			new FriendListRequest("1001", 1, 500, session).execute();
			assertEquals("7", states.seen.toString());
			assertEquals(0, session.friendCount);
		} finally {
			session.listeners.removeAt(session.listeners.size - 1);
		}
	}

	static int closedPort() throws Exception {
		// Binding to port 0 and closing at once yields a port that is very likely free, so
		// connecting to it is refused.
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Records each callback as "success|failure <class>". */
	static class Recorder implements LineListener {
		final Vector calls = new Vector();

		public void onSuccess(Event e) {
			calls.addElement("success " + e.getClass().getName());
		}

		public void onFailure(Event e) {
			calls.addElement("failure " + e.getClass().getName());
		}

		/** The one callback since the last take; "none" or all of them if not exactly one. */
		String take() {
			// One call gives that string and none gives "none"; two or more give the Vector's
			// text, such as "[success A, failure B]". The calls are cleared either way, so the
			// next take starts empty.
			String s = calls.size() == 1 ? (String) calls.elementAt(0) : calls.size() == 0 ? "none" : calls.toString();
			calls.removeAllElements();
			return s;
		}
	}

	static class States implements ActionListener {
		final StringBuffer seen = new StringBuffer();

		public boolean handleAction(int state) {
			// States are joined by commas, so 5 then 7 reads "5,7"; true is returned for every
			// state.
			seen.append(seen.length() > 0 ? "," : "").append(state);
			return true;
		}
	}
}
