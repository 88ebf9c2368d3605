/*
 * Drives the MIDlet in MicroEmulator through one ordered run: the login form, failed and
 * successful logins, exit, a restart from the saved session, the version check's update offer,
 * logout, and a check that two setState calls at once do not deadlock. The tests share static
 * state: states is filled by a listener on the current SessionHandler, messages collects the texts
 * MicroEmulator reports, and firstScreen is set by restart while it holds the state lock. The
 * helpers home, exit and restart each leave the emulator on a known screen, so each test starts
 * where the one before it stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.ralravel.me.main.ZingMeMidlet;

/**
 * Jobs 1, 2, 3 and 16 of JOBS.md: start, log in, saved session and update offer, log out and exit.
 * The tests run in name order because these jobs follow one another in one run of the emulator:
 * the saved session is the one the login test leaves, the exit test ends the MIDlet the restart
 * tests start again, and the update offer's accept clears the session the last test starts without.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionJobsTest {
    /** The states SessionHandler reports to its listeners, in order. */
    static final List<Integer> states = new ArrayList<Integer>();
    /** What MicroEmulator was asked to show, platformRequest URLs among them. */
    static final List<String> messages = new ArrayList<String>();
    /** What the restarted MIDlet showed first, before any reply could come back. */
    static Callback firstScreen;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Registered once for the whole class; the emulator thread adds while tests poll, so both
        // sides lock on messages.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                synchronized (messages) {
                    messages.add(text);
                }
            }
        });
        Jobs.start();
        // The listener joins only the current SessionHandler's list, which is why restart, after
        // it drops that instance, registers it again.
        recordStates();
    }

    @Test
    public void a1_startShowsTheLoginForm() throws Exception {
        Jobs.waitScreen(0);
        Form form = (Form) Jobs.shown();
        // The image and the two input fields sit at indexes 0, 2 and 4.
        assertTrue(form.getItem(0) instanceof ImageItem);
        assertTrue(form.getItem(2) instanceof InputField);
        assertTrue(form.getItem(4) instanceof InputField);
        assertTrue("an empty field takes a line", form.getItem(4).measureHeight(176, 176, 200) > 0);
        assertTrue(hasCommand(form, Commands.LOGIN) && hasCommand(form, Commands.EXIT));
    }

    @Test
    public void a2_loginNeedsBothFieldsAndTheRightPassword() throws Exception {
        Form form = (Form) Jobs.shown();
        ((EditableTextField) form.getItem(2)).setText("an");
        // With only the user name filled, LOGIN stops at an alert before any request is made, so
        // pendingRequest stays null.
        Jobs.command(Commands.LOGIN);
        assertTrue(Jobs.shown() instanceof AlertScreen);
        assertNull("no request without a password", SessionHandler.getInstance().pendingRequest);
        Jobs.command(Commands.OK);
        Jobs.waitScreen(0);

        form = (Form) Jobs.shown();
        ((EditableTextField) form.getItem(2)).setText("an");
        ((EditableTextField) form.getItem(4)).setString("wrong");
        Jobs.command(Commands.LOGIN);
        // A wrong password does send a request, so the alert only comes with the reply; the wait
        // polls until its text carries the wrong-credentials phrase, and the session must still be
        // in state 0 on screen 0.
        Jobs.waitFor("the wrong-credentials message", new Jobs.Check() {
            public boolean ok() {
                return Jobs.shown() instanceof AlertScreen
                        && message((AlertScreen) Jobs.shown()).indexOf("sai \"Tên đăng nhập\"") >= 0;
            }
        });
        assertEquals(0, Jobs.screenId());
        assertEquals(0, SessionHandler.getInstance().state);
        Jobs.command(Commands.OK);
        Jobs.waitScreen(0);

        // the editor's Cancel, then OK with nothing retyped, keeps the password, not its asterisks
        EditableTextField password = (EditableTextField) ((Form) Jobs.shown()).getItem(4);
        // setString holds the real value; the first editor is cancelled and the second is
        // confirmed with a null result, and either way the field must keep that value.
        password.setString("an123");
        password.openEditor();
        password.onResult(StyleRegistry.cancelCommand, null);
        password.openEditor();
        password.onResult(StyleRegistry.okCommand, null);
        assertEquals("an123", password.getString());
        Jobs.waitScreen(0);
    }

    @Test
    public void b_loginLoadsTheUserAndFriendsAndBuildsTheHomeMenu() throws Exception {
        // Cleared so the order check below sees only the states of this login.
        states.clear();
        Jobs.login("an", "an123");
        // indexOf gives -1 for a missing state, so requiring 3 at index 0 or more and then strict
        // order forces all three: [3,6,7] gives 0<1<2, while [3,6] gives indexOf(7) = -1 and 1 <
        // -1 fails.
        assertTrue(states.toString(), states.indexOf(3) < states.indexOf(6) && states.indexOf(6) < states.indexOf(7)
                && states.indexOf(3) >= 0);
        assertHomeMenuOf("Nguyễn Văn An");
        // the home menu loads the friends' feed by itself (state 8) and shows it
        Jobs.waitScreen(3);
    }

    @Test
    public void c_exitAsksAndEndsTheMidlet() throws Exception {
        // CANCEL_EXIT must return to the very same screen object on screen 1, with the MIDlet
        // still running.
        home();
        Callback before = Jobs.shown();
        assertTrue(hasCommand((Screen) before, Commands.EXIT));
        Jobs.command(Commands.EXIT);
        assertTrue(hasCommand((Screen) Jobs.shown(), Commands.CONFIRM_EXIT));
        Jobs.command(Commands.CANCEL_EXIT);
        assertEquals(1, Jobs.screenId());
        assertSame(before, Jobs.shown());
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof ZingMeMidlet);

        // The next test restarts the MIDlet that this exit ends.
        exit();
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ZingMeMidlet);
    }

    @Test
    public void d_savedSessionStartsAtTheHomeMenuWithoutLogin() throws Exception {
        // restart takes the state lock before the MIDlet starts, so firstScreen is the splash
        // shown before any reply: it carries the version title, and the version check is already
        // pending.
        final SessionHandler session = restart();
        SplashScreen splash = (SplashScreen) firstScreen;
        assertEquals("Phiên bản 1.0.0", splash.getTitle());
        assertTrue(session.pendingRequest instanceof VersionCheckTask);
        // State 8 or above with no loading screen shown means the home menu's feed has loaded.
        Jobs.waitFor("the home menu", new Jobs.Check() {
            public boolean ok() throws Exception {
                return session.state >= 8 && !(Jobs.shown() instanceof TimerScreen);
            }
        });
        // State 3 shows only in a login (see test b), so its absence shows the saved session was
        // used; 6 still comes before 7.
        assertFalse("no new login", states.contains(3));
        assertTrue(states.toString(), states.indexOf(6) >= 0 && states.indexOf(6) < states.indexOf(7));
        assertHomeMenuOf("Nguyễn Văn An");
    }

    @Test
    public void e_newerVersionOffersTheUpdate() throws Exception {
        home();
        exit();
        // The version check's reply then names a newer version; waitUpdateDialog checks that the
        // dialog text carries it.
        System.setProperty("stub.version", "9.9.9");
        try {
            restart();
            waitUpdateDialog();
            Jobs.command(Commands.CANCEL);
            Jobs.waitScreen(0); // the dialog was shown over the login form
            exit();

            restart();
            waitUpdateDialog();
            // Accepting the download ends the MIDlet, and its platformRequest URL comes back
            // through MicroEmulator's messages; the saved session is gone afterwards, which f
            // relies on.
            Jobs.command(Commands.DOWNLOAD_UPDATE);
            Jobs.waitFor("the MIDlet's end", new Jobs.Check() {
                public boolean ok() {
                    return !(MIDletBridge.getCurrentMIDlet() instanceof ZingMeMidlet);
                }
            });
            Jobs.waitFor("the download URL", new Jobs.Check() {
                public boolean ok() {
                    synchronized (messages) {
                        return messages.toString().indexOf("http://download.example/app.jad") >= 0;
                    }
                }
            });
            assertFalse("the saved session is gone", SessionHandler.getInstance().hasSavedSession());
        } finally {
            // Cleared in finally so later restarts see the usual version even when an assertion
            // fails.
            System.clearProperty("stub.version");
        }
    }

    @Test
    public void f_logoutClearsTheSessionAndAnotherLoginWorks() throws Exception {
        // e cleared the saved session, so this run needs a login.
        restart();
        Jobs.login("an", "an123");
        home();
        Jobs.command(Commands.LOGOUT);
        Jobs.waitScreen(0);
        assertFalse(SessionHandler.getInstance().hasSavedSession());

        // Cleared so assertHomeMenuOf checks a menu built for the second user alone.
        states.clear();
        Jobs.login("binh", "binh123");
        assertHomeMenuOf("Trần Thị Bình");
    }

    @Test
    public void g_setStateWithAndWithoutTheStateLockAtOnce() throws Exception {
        // a command's setState (no lock held) while a reply's handler holds stateLock, as onSuccess does
        final SessionHandler session = new SessionHandler();
        // Calls setState without holding stateLock.
        final Thread command = new Thread() {
            public void run() {
                session.setState(5);
            }
        };
        Thread reply = new Thread() {
            public void run() {
                // The reply thread holds stateLock, starts the command thread and spins until it
                // is BLOCKED on a monitor inside setState(5), then calls setState(8) while still
                // holding the lock.
                synchronized (session.stateLock) {
                    command.start();
                    while (command.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                    session.setState(8);
                }
            }
        };
        // Daemon threads keep a hang from stopping the JVM from exiting; the 5 s joins limit the
        // wait.
        command.setDaemon(true);
        reply.setDaemon(true);
        reply.start();
        reply.join(5000);
        command.join(5000);
        assertFalse("deadlocked", reply.isAlive() || command.isAlive());
    }

    @Test
    public void h_logoutAfterAnOfflineStart() throws Exception {
        // the saved session restored while the version check fails: no refresh timer was started
        home();
        exit();
        String port = System.getProperty("https.proxyPort");
        // Port 1 makes the https connections fail, so the version check fails while the saved
        // session is restored.
        System.setProperty("https.proxyPort", "1");
        try {
            restart();
            Jobs.waitFor("the restored session", new Jobs.Check() {
                public boolean ok() throws Exception {
                    return states.contains(7) && Jobs.idle();
                }
            });
            Jobs.home(0);
            Jobs.command(Commands.LOGOUT);
            Jobs.waitScreen(0);
            assertFalse(SessionHandler.getInstance().hasSavedSession());
        } finally {
            // Restores the earlier proxy port so the tests that follow reach the server again.
            System.setProperty("https.proxyPort", port);
        }
    }

    // ---------------------------------------------------------------- helpers

    static void recordStates() {
        // Records each state the session reports, in the order it reports them.
        SessionHandler.getInstance().listeners.add(new ActionListener() {
            public boolean handleAction(int action) {
                states.add(new Integer(action));
                return false;
            }
        });
    }

    /**
     * Commands are compared by identity; a screen with a null command array has none.
     */
    static boolean hasCommand(Screen screen, ExtendedCommand cmd) {
        Object[] commands = screen.getCommands();
        for (int i = 0; commands != null && i < commands.length; i++) {
            if (commands[i] == cmd) {
                return true;
            }
        }
        return false;
    }

    static String message(AlertScreen alert) {
        try {
            // messageItem is read by reflection; checked exceptions are wrapped so this can run
            // inside Check.ok(), which here declares none.
            return ((IconItem) field(AlertScreen.class, "messageItem").get(alert)).getText();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The home menu (screen 1) holds the user's name on its profile tab. */
    static void assertHomeMenuOf(String name) throws Exception {
        // Read by reflection: tab 1 of homeMenu holds the profile, and tab 2 holds the friends.
        ImageMenu home = (ImageMenu) field(MainController.class, "homeMenu").get(MainController.getInstance());
        MenuContainer profile = (MenuContainer) home.items.get(1);
        boolean found = false;
        for (int i = 0; i < profile.size(); i++) {
            // |= keeps found true once a row matches; the loop never breaks early.
            found |= profile.get(i) instanceof ListItem && name.equals(((ListItem) profile.get(i)).getTitle());
        }
        assertTrue("the home menu shows " + name, found);
        assertTrue("the friends' tab is filled", home.itemCount(2) > 0);
    }

    static void waitUpdateDialog() throws Exception {
        Jobs.waitFor("the update dialog", new Jobs.Check() {
            public boolean ok() {
                return Jobs.shown() instanceof AlertScreen && hasCommand((Screen) Jobs.shown(), Commands.DOWNLOAD_UPDATE);
            }
        });
        assertTrue(message((AlertScreen) Jobs.shown()).indexOf("Version 9.9.9") >= 0);
    }

    /** BACK from the feed the login ends on, to the home menu's first tab. */
    static void home() throws Exception {
        // Every login and restart in these tests ends on the feed, screen 3.
        Jobs.waitScreen(3);
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(1);
        ((ImageMenu) Jobs.shown()).selectTab(0);
    }

    /** EXIT, then CONFIRM_EXIT on the question: the MIDlet ends. */
    static void exit() throws Exception {
        Jobs.command(Commands.EXIT);
        Jobs.command(Commands.CONFIRM_EXIT);
        // Waits until MicroEmulator no longer has the MIDlet as its current one.
        Jobs.waitFor("the MIDlet's end", new Jobs.Check() {
            public boolean ok() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof ZingMeMidlet);
            }
        });
    }

    /**
     * Starts the MIDlet again as a new run of the program: MicroEmulator makes a new MIDlet and
     * starts it; what the last run kept in memory (controller, session, canvas) is dropped first,
     * as the end of its VM would, while the record stores stay. Returns the new session; the states
     * it reports are recorded from the start.
     */
    static SessionHandler restart() throws Exception {
        MainController old = MainController.getInstance();
        // The old run's refresh timer is cancelled so its thread does not act on the new run's
        // objects.
        Timer timer = (Timer) field(MainController.class, "refreshTimer").get(old);
        if (timer != null) {
            timer.cancel();
        }
        // Drops any task the old run still had queued.
        BackgroundTaskQueue.getInstance().cancelAll();
        // With the singletons cleared, getInstance builds new ones, as a fresh VM would; the
        // record stores are left alone, so the saved session and settings remain.
        field(MainController.class, "instance").set(null, null);
        field(SessionHandler.class, "instance").set(null, null);
        MainCanvas.instance = null;
        // The recorder is attached to the new session before the MIDlet starts, so every state of
        // the new run is recorded.
        states.clear();
        recordStates();
        // The new session is made here so its lock can be taken before initMIDlet.
        final SessionHandler session = SessionHandler.getInstance();
        synchronized (session.stateLock) {
            // no reply can be handled while this lock is held
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            firstScreen = MainCanvas.instance.getCurrentScreen();
        }
        // initMIDlet can return before the new MIDlet is current and showing a screen.
        Jobs.waitFor("the MIDlet", new Jobs.Check() {
            public boolean ok() {
                MIDlet m = MIDletBridge.getCurrentMIDlet();
                return m instanceof ZingMeMidlet && MainCanvas.instance != null && Jobs.shown() != null;
            }
        });
        return session;
    }
}
