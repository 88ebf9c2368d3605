/*
 * Test harness shared by the job tests: start launches the API stub and the MIDlet once, and the
 * other helpers drive and observe the running program from the test thread. Most helpers poll
 * through waitFor, which fails the test after 15 seconds and reports the current screen id and
 * session state. Private fields of MainController, BackgroundTaskQueue and AlertScreen are read
 * through reflection. Every helper reaches screens through MainCanvas.instance, so start must run
 * first. State tracking needs recordStates once, then resetStates before each step that is waited
 * on.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.microemu.app.Headless;

import stub.ApiStub;

/**
 * The job tests' harness: MicroEmulator runs the MIDlet headless in this JVM (memory RMS, the
 * MIDlet's classes shared with the test), its HTTP and HTTPS go through the proxy settings to the
 * API stand-in (whose certificate it trusts), and the memory card is stubs/files/card.
 */
final class Jobs {
    /**
     * Non-null once start has run. This static field is what makes a second start return at once,
     * so all test classes in one JVM share a single stub and a single running MIDlet.
     */
    static ApiStub api;

    /** Starts the stand-in and the MIDlet once per JVM; returns when the first screen is up. */
    static void start() throws Exception {
        if (api != null) {
            return;
        }
        api = ApiStub.start(0, "stubs/api/data.json");
        // These properties are set before Headless.main, so the MIDlet's first connections already
        // use the proxies and the trust store.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(api.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(api.tlsPort()));
        System.setProperty("javax.net.ssl.trustStore", "stubs/api/stub.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        devices.MemoryCard.mount("stubs/files/card");
        // Headless reads the MIDlet attributes from the path passed as --propertiesjad, so they
        // are written to a temporary file that deleteOnExit removes when the JVM ends.
        File jad = File.createTempFile("app", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        out.write(("MIDlet-1: Me, /logo.png, com.ralravel.me.main.ZingMeMidlet\nMIDlet-Name: Me\n"
                + "MIDlet-Vendor: ralravel\nMIDlet-Version: 1.0.0\n").getBytes("UTF-8"));
        out.close();
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(),
                "com.ralravel.me.main.ZingMeMidlet" });
        // start returns only once the canvas shows a first screen, so later callers never see
        // MainCanvas.instance as null.
        waitFor("the MIDlet", new Check() {
            public boolean ok() {
                return MainCanvas.instance != null && MainCanvas.instance.getCurrentScreen() != null;
            }
        });
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, Check check) throws Exception {
        // Polls every 50 ms for up to 15 s. The failure message reads the screen id and session
        // state at the moment of timing out.
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (screen " + screenId() + ", state "
                        + SessionHandler.getInstance().state + ")");
            }
            Thread.sleep(50);
        }
    }

    /** MainController's current screen id. */
    static int screenId() throws Exception {
        // currentScreen is private, so it is read through reflection.
        Field f = MainController.class.getDeclaredField("currentScreen");
        f.setAccessible(true);
        return f.getInt(MainController.getInstance());
    }

    static void waitScreen(final int id) throws Exception {
        waitFor("screen " + id, new Check() {
            public boolean ok() throws Exception {
                // The id alone is not enough: while a TimerScreen is on top, the screen with that
                // id is not ready yet.
                return screenId() == id && !(shown() instanceof TimerScreen);
            }
        });
    }

    /** What the canvas shows now. */
    static Callback shown() {
        return MainCanvas.instance.getCurrentScreen();
    }

    /** Logs in through the login form (screen 0) and waits until the requests after it are done. */
    static void login(String user, String password) throws Exception {
        waitScreen(0);
        // The login form keeps the user name at item 2 and the password at item 4, and these
        // indexes must match the form's layout.
        Form form = (Form) shown();
        ((EditableTextField) form.getItem(2)).setText(user);
        ((EditableTextField) form.getItem(4)).setString(password);
        command(Commands.LOGIN);
        waitFor("login", new Check() {
            public boolean ok() throws Exception {
                // the feed (state 8) and the friend list (state 7) come in either order
                return SessionHandler.getInstance().state >= 7 && idle() && !(shown() instanceof TimerScreen);
            }
        });
    }

    /** No request on BackgroundTaskQueue waits or runs. */
    static boolean idle() throws Exception {
        // The queue's worker is null when nothing waits or runs, so a null read means idle.
        Field f = BackgroundTaskQueue.class.getDeclaredField("worker");
        f.setAccessible(true);
        return f.get(BackgroundTaskQueue.getInstance()) == null;
    }

    /** Back to the home menu (screen 1), on the given tab. */
    static ImageMenu home(int tab) throws Exception {
        // Takes at most eight steps back. Each step waits for any TimerScreen to go, answers an
        // alert with OK and anything else with BACK, then pauses 100 ms so the command takes
        // effect before the next look.
        for (int i = 0; i < 8 && !(shown() instanceof ImageMenu); i++) {
            waitFor("a screen", new Check() {
                public boolean ok() {
                    return !(shown() instanceof TimerScreen);
                }
            });
            command(shown() instanceof AlertScreen ? Commands.OK : Commands.BACK);
            Thread.sleep(100);
        }
        // If eight steps were not enough, waitScreen fails after its timeout.
        waitScreen(1);
        ImageMenu menu = (ImageMenu) shown();
        menu.selectTab(tab);
        return menu;
    }

    /** The first item of the given kind on the menu's current tab. */
    static Item find(ImageMenu menu, Class kind) {
        // Scans only the current tab. When nothing matches, it throws an AssertionError naming the
        // class and the tab.
        for (int i = 0; i < menu.itemCount(menu.currentTab); i++) {
            if (kind.isInstance(menu.getItem(i))) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no " + kind.getName() + " on tab " + menu.currentTab);
    }

    /** The message of the alert shown now (waits for one). */
    static String alertText() throws Exception {
        waitFor("an alert", new Check() {
            public boolean ok() {
                return shown() instanceof AlertScreen;
            }
        });
        // messageItem is private to AlertScreen, so its text is read through reflection.
        Field f = AlertScreen.class.getDeclaredField("messageItem");
        f.setAccessible(true);
        return ((IconItem) f.get(shown())).getText();
    }

    /** The states the session reached since the last resetStates(), told after MainController. */
    static final boolean[] reached = new boolean[40];

    /** Records into reached each state the current session reaches from now on. */
    static void recordStates() {
        // Each call adds a further listener to the current SessionHandler. The listeners only set
        // flags, so a repeated call is harmless but redundant.
        SessionHandler.getInstance().listeners.add(new ActionListener() {
            public boolean handleAction(int action) {
                reached[action] = true;
                return true;
            }
        });
    }

    static void resetStates() {
        // Clears every flag, so waitState only sees states reached after this call.
        for (int i = 0; i < reached.length; i++) {
            reached[i] = false;
        }
    }

    /** Waits until the state has been reached since the last resetStates() and a screen is up. */
    static void waitState(final int state) throws Exception {
        waitFor("state " + state, new Check() {
            public boolean ok() {
                return reached[state] && !(shown() instanceof TimerScreen);
            }
        });
    }

    /** Raises a command on the shown screen, as its menu does. */
    static void command(ExtendedCommand cmd) {
        ((EventHandler) shown()).handleCommand(cmd);
    }
}
