/*
 * Drives the notification features through the running MIDlet: the list and its photo link, the
 * unread badge with vibration, the apps tab links, and a version tip on the home tab. up starts
 * the shared harness, swaps in recording proxies and logs in. From then on, every call to
 * platformRequest or vibrate lands in opened or vibrations and never reaches the device. Expected
 * counts are read through reflection from the stub's own notices list, so a notice added by one
 * test is also counted by the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Jobs 12 and 18: the notifications list and its links, the unread-count poll, outside links.
 * MicroEmulator's platformRequest (MIDletBridge's emulator) and the device's vibrate (behind
 * Display.vibrate; set in DeviceFactory's field, as setDevice would destroy and re-init it) are
 * wrapped to record what the program asks of the phone. Each test starts from home and reads the
 * counts it expects from the stand-in, so the order does not matter.
 */
public class NotificationJobsTest {
    /**
     * opened collects the argument of each platformRequest call and vibrations the argument of
     * each vibrate call, in call order. Tests clear these vectors or note their size before
     * acting.
     */
    static final Vector opened = new Vector();
    static final Vector vibrations = new Vector();
    static MicroEmulator emulator;

    @BeforeClass
    public static void up() throws Exception {
        Jobs.start();
        emulator = MIDletBridge.getMicroEmulator();
        // The real emulator is kept in emulator so a test can put it back for a while.
        MIDletBridge.setMicroEmulator((MicroEmulator) recorder(MicroEmulator.class, emulator, "platformRequest", opened));
        Field device = DeviceFactory.class.getDeclaredField("device");
        device.setAccessible(true);
        // DeviceFactory's device field is static, so set(null, ...) replaces the device for the
        // whole JVM.
        device.set(null, recorder(Device.class, DeviceFactory.getDevice(), "vibrate", vibrations));
        Jobs.login("an", "an123");
    }

    /** A proxy that records the argument of one method (answering false) and passes on the rest. */
    static Object recorder(Class type, final Object real, final String name, final Vector calls) {
        // The proxy implements only the given interface, so it can be used wherever that interface
        // type is expected.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getName().equals(name)) {
                    // Only the first argument is kept, and the real object is never called for
                    // this method, so the phone does nothing.
                    calls.addElement(args[0]);
                    return Boolean.FALSE;
                }
                try {
                    return m.invoke(real, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so callers see the real object's own
                    // exception.
                    throw e.getCause();
                }
            }
        });
    }

    /** Home (screen 1) from wherever the last test left the program. */
    static ImageMenu home() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Presses BACK every 300 ms until screen 1 shows or 15 s have passed. waitScreen then
        // fails if home never came.
        while (Jobs.screenId() != 1 && System.currentTimeMillis() < end) {
            Jobs.command(Commands.BACK);
            Thread.sleep(300);
        }
        Jobs.waitScreen(1);
        return (ImageMenu) Jobs.shown();
    }

    /** The home tab's action list (the last item of tab 0). */
    static ResultList actions(ImageMenu menu) {
        MenuContainer page = (MenuContainer) menu.items.get(0);
        // Tab 0's action list is taken to be the last entry of that tab's container.
        return (ResultList) page.get(page.size() - 1);
    }

    /** The stand-in gains a notification for an (1001); returns its unread count for an then. */
    static int gainNotification() throws Exception {
        // addNotice is private in the stub, so it is called through reflection. The new
        // notification belongs to uid 1001.
        Method add = Jobs.api.getClass().getDeclaredMethod("addNotice", String.class, String.class);
        add.setAccessible(true);
        add.invoke(Jobs.api, "1001", "<a href=\"zm://Profile/1004\">Phạm Dũng</a> đã viết lên tường của bạn");
        // Returns the unread count right after adding, which is what the badge should then show.
        return notices(true);
    }

    /** The stand-in's notifications for an: all, or the unread ones. */
    static int notices(boolean unreadOnly) throws Exception {
        int count = 0;
        List notices = (List) field(Jobs.api, Jobs.api.getClass(), "notices");
        for (int i = 0; i < notices.size(); i++) {
            Object n = notices.get(i);
            boolean read = ((Boolean) field(n, n.getClass(), "read")).booleanValue();
            // With unreadOnly set, read notices are skipped; with it false, every notice for uid
            // 1001 counts.
            if (field(n, n.getClass(), "uid").equals("1001") && !(unreadOnly && read)) {
                count++;
            }
        }
        return count;
    }

    static Object field(Object o, Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens the home action list's notifications entry. */
    static void openNotifications(ImageMenu menu) throws Exception {
        menu.selectTab(0);
        ((ChoiceItem) actions(menu).get(1)).executeCommand();
        Jobs.waitScreen(2);
    }

    @Test
    public void theListAsksForThePageAndSizeItIsGiven() {
        // Runs the task directly on the test thread, outside the queue. With arguments 2 and 1,
        // exactly one item must come back.
        NotificationListTask task = new NotificationListTask(2, 1, null);
        task.execute();
        assertEquals(1, task.items.size);
    }

    @Test
    public void notificationsListAndAPhotoLink() throws Exception {
        openNotifications(home());
        final Form list = (Form) Jobs.shown();
        // The list holds every notice for the user, read or not.
        assertEquals(notices(false), list.size());
        ListItem photo = (ListItem) list.getItem(list.size() - 1); // the oldest, seeded one
        assertEquals("3", photo.getKey());
        assertTrue(photo.getTitle().indexOf("zm://Photo/1001/301") > 0);
        // subText is private to ListItem. The time reads hour:minute followed by day-month.
        assertEquals("Lúc 12:30  05-03", ((StringItem) field(photo, ListItem.class, "subText")).getText());
        // Waits until every row's icon image is in before pressing, so the image fetches are
        // finished first.
        Jobs.waitFor("the app icons", new Jobs.Check() {
            public boolean ok() throws Exception {
                for (int i = 0; i < list.size(); i++) {
                    if (field(field(list.getItem(i), ListItem.class, "icon"), PageCell.class, "image") == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Key -5 is the select key, the same code as FIRE in PhotoJobsTest, and here it leads to
        // screen 23.
        photo.handleKeyEvent(-5, 8);
        Jobs.waitScreen(23);
        Form menu = (Form) Jobs.shown();
        assertEquals("  Lê Văn Cường", ((ChoiceItem) ((ResultList) menu.getItem(2)).get(0)).getText());
        // Focuses the first command item before running it.
        menu.setFocus(0);
        ((CommandItem) menu.getItem(0)).executeCommand();
        Jobs.waitFor("photo 301", new Jobs.Check() {
            public boolean ok() throws Exception {
                return Jobs.shown() instanceof ImageScreen;
            }
        });
        String url = (String) field(Jobs.shown(), ImageScreen.class, "imageUrl");
        // The image URL must contain photo id 301, taken from the notification's link.
        assertTrue(url, url.indexOf("/p/301/") > 0);
    }

    @Test
    public void theUnreadPollBadgesTheHomeListAndVibrates() throws Exception {
        final ImageMenu menu = home();
        // Notes the count first, because earlier tests may already have vibrated.
        int vibrated = vibrations.size();
        final String badge = " Thông báo (" + gainNotification() + ")";
        // The poll runs on its own timer, so the badge gets up to 60 s to show the new count.
        long end = System.currentTimeMillis() + 60000;
        while (!badge.equals(((ChoiceItem) actions(menu).get(1)).getText())) {
            assertTrue("no poll brought " + badge, System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
        assertTrue(vibrations.size() > vibrated);
        // The last vibration asked for 800.
        assertEquals(Integer.valueOf(800), vibrations.lastElement());
        openNotifications(menu);
        // Opening the list clears the count from the entry's label.
        assertEquals(" Thông báo ", ((ChoiceItem) actions(home()).get(1)).getText());
    }

    @Test
    public void appsTabItemsOpenTheBrowser() throws Exception {
        ImageMenu menu = home();
        menu.selectTab(3);
        ResultList apps = (ResultList) ((MenuContainer) menu.items.get(3)).get(0);
        // Cleared so that only these four clicks are recorded.
        opened.removeAllElements();
        for (int i = 0; i < 4; i++) {
            ((ChoiceItem) apps.get(i)).executeCommand();
        }
        // The items open in order, and the third one passes an empty string to platformRequest.
        assertEquals("[http://games.example/hh/an, http://parking.example/an, , http://news.example]",
                opened.toString());
    }

    @Test
    public void theVersionReplysTipLinkIsOnTheHomeTabAndOpens() throws Exception {
        home();
        // The restart runs with the real emulator, not the recording proxy. finally restores the
        // proxy even if the restart fails.
        MicroEmulator recording = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator(emulator);
        // stub.versionNotice is set only around the restart and cleared in finally, so it does not
        // outlive this test.
        System.setProperty("stub.versionNotice", "http://tip.example/x");
        try {
            final SessionHandler session = SessionJobsTest.restart(); // on the saved session
            Jobs.waitFor("the version check and the feed", new Jobs.Check() {
                public boolean ok() throws Exception {
                    // Waits for session state 8 or later, with the queue idle and no TimerScreen
                    // shown.
                    return session.state >= 8 && Jobs.idle() && !(Jobs.shown() instanceof TimerScreen);
                }
            });
        } finally {
            MIDletBridge.setMicroEmulator(recording);
            System.clearProperty("stub.versionNotice");
        }
        ImageMenu menu = home();
        menu.selectTab(0);
        // The tip becomes item 0 of the home tab, with the link as its text.
        CommandItem tip = (CommandItem) menu.getItem(0);
        assertEquals("http://tip.example/x", tip.getText());
        opened.removeAllElements();
        menu.setFocus(0);
        tip.executeCommand();
        assertEquals("[http://tip.example/x]", opened.toString());
        // Running the tip removes it, which leaves an InputField at index 0.
        assertTrue("the tip is gone", menu.getItem(0) instanceof InputField);
    }
}
