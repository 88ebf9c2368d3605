/*
 * Covers the settings, CANCEL on a loading screen, BACK along the screen history and two kinds of
 * failed request, each test driving the MIDlet through Jobs from the home menu. Before each test,
 * home walks back to tab 0 of screen 1. The helper get reads private fields of the controller and
 * screens by reflection. Hold is a TCP relay set as the https proxy, so a request can be held
 * until the test lets it through; proxy port 1 makes requests fail for the offline message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 15 and 17 of JOBS.md: the settings, saved in RMS and applied, also after a restart; CANCEL
 * on the loading screen; BACK along the screen history; a refused request and a stand-in that is
 * gone. Each test starts from the home menu; the settings test restarts the MIDlet, whose saved
 * session brings it back there.
 */
public class SettingsJobsTest {
    @BeforeClass
    public static void up() throws Exception {
        // Started and logged in once for the class; the saved session lets the settings test's
        // restart come back to the home menu.
        Jobs.start();
        Jobs.login("an", "an123");
        Jobs.recordStates();
    }

    @Before
    public void home() throws Exception {
        // Capped at ten rounds so a screen that never leads home fails at waitScreen rather than
        // looping; each round waits past loading screens, then presses BACK if offered and
        // otherwise OK, which closes alerts.
        for (int i = 0; i < 10 && !(Jobs.screenId() == 1 && Jobs.shown() instanceof ImageMenu); i++) {
            Jobs.waitFor("a screen", new Jobs.Check() {
                public boolean ok() {
                    return !(Jobs.shown() instanceof TimerScreen);
                }
            });
            Jobs.command(offers(Commands.BACK) ? Commands.BACK : Commands.OK);
        }
        Jobs.waitScreen(1);
        ((ImageMenu) Jobs.shown()).selectTab(0);
        Jobs.resetStates();
    }

    @Test
    public void settingsAreSavedAndAppliedAfterARestart() throws Exception {
        // as they start, both on: a photo post's row has a thumbnail, and avatars load
        CommentPage feed = openFeed();
        // With thumbnails on, the photo row has one; the avatar counts as loaded once its image is
        // no longer the placeholder.
        assertNotNull(get(photoRow(feed), "thumbnail"));
        final PageCell avatar = (PageCell) get(photoRow(feed), "avatar");
        Jobs.waitFor("an avatar", new Jobs.Check() {
            public boolean ok() throws Exception {
                return get(avatar, "image") != MainController.avatarPlaceholder;
            }
        });

        home();
        Form form = openSettings();
        // Both flags are on, and quality and size are at index 1.
        assertEquals("true true 1 1", settings(form));
        // Running the two checked choices turns both flags off, then index 0 is picked in both
        // other lists, so after saving the screen must read "false false 0 0".
        ResultList images = (ResultList) form.getItem(0);
        ((ChoiceItem) images.get(0)).executeCommand();
        ((ChoiceItem) images.get(1)).executeCommand();
        ((ChoiceItem) ((ResultList) form.getItem(1)).get(0)).executeCommand();
        ((ChoiceItem) ((ResultList) form.getItem(2)).get(0)).executeCommand();
        Jobs.command(Commands.SAVE);
        Jobs.waitScreen(1);

        // Only RMS survives the restart, so the settings seen afterwards must have been read back
        // from it.
        SessionJobsTest.exit();
        final SessionHandler session = SessionJobsTest.restart();
        // restart registered only SessionJobsTest's recorder on the new session; this adds Jobs'
        // own.
        Jobs.recordStates();
        Jobs.waitFor("the feed after the restart", new Jobs.Check() {
            public boolean ok() throws Exception {
                return session.state >= 8 && Jobs.screenId() == 3 && !(Jobs.shown() instanceof TimerScreen);
            }
        });
        // the rows the restarted program builds: no thumbnail, and avatars not loaded (even those
        // in the image cache)
        feed = (CommentPage) Jobs.shown();
        assertNull(get(photoRow(feed), "thumbnail"));
        // The pause gives avatar loads time to start, so a placeholder still in every row shows
        // none did.
        Thread.sleep(500);
        for (int i = 0; i < feed.size(); i++) {
            if (feed.getItem(i) instanceof OptionItem) {
                assertSame(MainController.avatarPlaceholder, get(get(feed.getItem(i), "avatar"), "image"));
            }
        }
        home();
        assertEquals("false false 0 0", settings(openSettings()));
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(1);
        // the camera takes best quality at the large size
        ResultList actions = (ResultList) homeItem(0, ResultList.class);
        ((ChoiceItem) actions.get(2)).executeCommand();
        Jobs.waitScreen(14);
        assertEquals("encoding=jpeg&quality=90&width=640&height=480", ((CameraScreen) Jobs.shown()).imageOptions);
    }

    @Test
    public void cancelDropsTheRunningRequestAndTheScreenBeforeComesBack() throws Exception {
        Callback before = Jobs.shown();
        // Every https connection goes through Hold, which holds it until go is counted down.
        Hold hold = new Hold();
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", Integer.toString(hold.server.getLocalPort()));
        try {
            // the profile tab's blog item: the blog list request runs, held on its way
            ((ChoiceItem) ((ResultList) homeItem(1, ResultList.class)).get(2)).executeCommand();
            waitHeld(hold);
            assertTrue(Jobs.shown() instanceof TimerScreen);
            // CANCEL must return at once to the same screen object on screen 1, before the reply
            // comes.
            Jobs.command(Commands.CANCEL);
            assertEquals(1, Jobs.screenId());
            assertSame(before, Jobs.shown());
        } finally {
            System.setProperty("https.proxyPort", port);
            // Released in finally so the relay forwards the held request even if an assertion
            // failed.
            hold.go.countDown();
        }
        // the reply comes back, and nothing shows it
        Jobs.waitFor("the reply", new Jobs.Check() {
            public boolean ok() throws Exception {
                return hold.answered && Jobs.idle();
            }
        });
        // Gives a late reply time to show a screen before the checks below.
        Thread.sleep(300);
        assertFalse("no blog list", Jobs.reached[14]);
        assertEquals(1, Jobs.screenId());
        assertSame(before, Jobs.shown());
        // Closing the server makes accept throw, which ends the relay's accept thread.
        hold.server.close();
    }

    @Test
    public void backReturnsAlongTheScreensAndFreesThem() throws Exception {
        MainController controller = MainController.getInstance();
        MainController.getInstance().onObjectSelected(homeItem(2, ListItem.class));
        Jobs.waitScreen(8);
        ResultList actions = (ResultList) find((Form) Jobs.shown(), ResultList.class);
        ((ChoiceItem) actions.get(2)).executeCommand();
        Jobs.waitScreen(10);
        Form albums = (Form) Jobs.shown();
        albums.setFocus(albums.size() - 1);
        // The key press opens the focused last entry of the albums list.
        MainCanvas.instance.keyPressed(-5);
        MainCanvas.instance.keyReleased(-5);
        Jobs.waitScreen(13);

        Jobs.command(Commands.BACK);
        Jobs.waitScreen(10);
        // Each BACK must also clear the controller's field for the screen it leaves; at the home
        // menu the history depth is 0.
        assertNull(get(controller, "photoViewForm"));
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(8);
        assertNull(get(controller, "albumForm"));
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(1);
        assertNull(get(controller, "photoForm"));
        assertEquals(0, ((Integer) get(controller, "stackSize")).intValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedRequestEndsInItsMessage() throws Exception {
        CommentPage feed = openFeed();
        // the session ends on the server, as a logout elsewhere does: the stand-in refuses the like
        Set<String> loggedOut = (Set<String>) get(Jobs.api, "loggedOut");
        String key = SessionHandler.getInstance().getSessionKey();
        loggedOut.add(key);
        try {
            feed.setFocus(feed.size() - 1);
            MainController.getInstance().onObjectSelected(feed.getItem(feed.size() - 1));
            Jobs.waitScreen(11);
            ((Form) Jobs.shown()).setFocus(1);
            MainCanvas.instance.keyPressed(-5);
            MainCanvas.instance.keyReleased(-5);
            assertEquals("Không thành công.\nBạn vui lòng thử lại!", alertText());
            assertFalse(Jobs.reached[11]);
            Jobs.command(Commands.OK);
            Jobs.waitScreen(3);
        } finally {
            // Removed in finally so later requests with this key are answered again.
            loggedOut.remove(key);
        }
    }

    @Test
    public void aGoneStandInEndsInTheOfflineMessageNotALoadingScreen() throws Exception {
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            // requests whose failure has no branch of its own: notifications, albums, blogs
            int[][] items = { { 0, 1 }, { 1, 1 }, { 1, 2 } };
            for (int i = 0; i < items.length; i++) {
                ((ChoiceItem) ((ResultList) homeItem(items[i][0], ResultList.class)).get(items[i][1])).executeCommand();
                // Each failed request must end in the offline alert, and OK must return to the
                // home menu, not a loading screen.
                assertEquals(" Không có mạng! Bạn đang hoạt động ở chế độ offline!", alertText());
                Jobs.command(Commands.OK);
                Jobs.waitScreen(1);
            }
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Passes connections on to the stand-in only once go is counted down. */
    static final class Hold {
        /**
         * Port 0 lets the system pick a free port, read back through getLocalPort.
         */
        final ServerSocket server = new ServerSocket(0);
        final CountDownLatch go = new CountDownLatch(1);
        volatile boolean held;
        volatile boolean answered;

        Hold() throws Exception {
            new Thread(() -> {
                try {
                    while (true) {
                        // Each accepted connection gets its own thread; held turns true at the
                        // first accept.
                        final Socket in = server.accept();
                        held = true;
                        new Thread(() -> pass(in)).start();
                    }
                } catch (Exception e) {
                }
            }).start();
        }

        void pass(Socket in) {
            try {
                // Waits for go, then connects to the server's TLS port and copies bytes both ways,
                // so the TLS data passes through unread.
                go.await();
                final Socket out = new Socket("127.0.0.1", Jobs.api.tlsPort());
                new Thread(() -> copy(in, out)).start();
                copy(out, in);
            } catch (Exception e) {
            }
        }

        void copy(Socket from, Socket to) {
            try {
                InputStream is = from.getInputStream();
                OutputStream os = to.getOutputStream();
                byte[] b = new byte[4096];
                // Stops on end of stream or an empty read; an exception ends the copy silently.
                for (int n; (n = is.read(b)) > 0;) {
                    os.write(b, 0, n);
                    os.flush();
                    answered |= to.getPort() != Jobs.api.port();
                }
            } catch (Exception e) {
            }
        }
    }

    static void waitHeld(final Hold hold) throws Exception {
        Jobs.waitFor("the held request", new Jobs.Check() {
            public boolean ok() {
                return hold.held;
            }
        });
    }

    /** Home action list item 0, then UPDATE: the friends' feed as the server has it. */
    static CommentPage openFeed() throws Exception {
        ((ChoiceItem) ((ResultList) homeItem(0, ResultList.class)).get(0)).executeCommand();
        Jobs.waitScreen(3);
        // Cleared so the wait below sees only the 8 this UPDATE brings, not an earlier one.
        Jobs.reached[8] = false;
        Jobs.command(Commands.UPDATE);
        Jobs.waitFor("the feed", new Jobs.Check() {
            public boolean ok() throws Exception {
                return Jobs.reached[8] && Jobs.screenId() == 3 && !(Jobs.shown() instanceof TimerScreen);
            }
        });
        return (CommentPage) Jobs.shown();
    }

    /** The row of the friend's photo post (seed post 11). */
    static OptionItem photoRow(Form feed) {
        for (int i = 0; i < feed.size(); i++) {
            // Matched on the row's key, not its position in the feed.
            if (feed.getItem(i) instanceof OptionItem && "11".equals(((OptionItem) feed.getItem(i)).key)) {
                return (OptionItem) feed.getItem(i);
            }
        }
        throw new AssertionError("no photo post in the feed");
    }

    static Form openSettings() throws Exception {
        Jobs.command(Commands.SETTINGS);
        Jobs.waitScreen(30);
        return (Form) Jobs.shown();
    }

    /** "thumbnails avatars quality size" as the settings screen shows them. */
    static String settings(Form form) {
        boolean[] flags = new boolean[2];
        ((ResultList) form.getItem(0)).getSelectedFlags(flags);
        return flags[0] + " " + flags[1] + " " + ((ResultList) form.getItem(1)).getSelectedIndex() + " "
                + ((ResultList) form.getItem(2)).getSelectedIndex();
    }

    /** The first item of that kind on the home menu's tab, shown. */
    static Item homeItem(int tab, Class<?> kind) throws Exception {
        ImageMenu menu = (ImageMenu) get(MainController.getInstance(), "homeMenu");
        // The tab is selected first because getItem reads the tab that is shown.
        menu.selectTab(tab);
        for (int i = 0; i < menu.itemCount(tab); i++) {
            if (kind.isInstance(menu.getItem(i))) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " on tab " + tab);
    }

    static Item find(Form form, Class<?> kind) {
        for (int i = 0; i < form.size(); i++) {
            if (kind.isInstance(form.getItem(i))) {
                return form.getItem(i);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    static boolean offers(ExtendedCommand cmd) {
        // Commands are compared by identity; a null command array offers none.
        Object[] cmds = ((Screen) Jobs.shown()).getCommands();
        for (int i = 0; cmds != null && i < cmds.length; i++) {
            if (cmds[i] == cmd) {
                return true;
            }
        }
        return false;
    }

    static String alertText() throws Exception {
        Jobs.waitFor("an alert", new Jobs.Check() {
            public boolean ok() {
                return Jobs.shown() instanceof AlertScreen;
            }
        });
        // The alert's text is read from its private messageItem field.
        return ((IconItem) get(Jobs.shown(), "messageItem")).getText();
    }

    /** A field of o, from its class or the first superclass that has it. */
    static Object get(Object o, String name) throws Exception {
        // Walks up the superclasses; once a class without a superclass still lacks the field,
        // NoSuchFieldException is thrown.
        for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
