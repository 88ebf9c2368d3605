/*
 * Drives the feed screens of the running program through the Jobs helpers. Commands are raised
 * only when the shown screen offers them, and each step waits for a session state and then a
 * screen id. A feed page is a CommentPage whose item 0 is a page title and whose rows are
 * OptionItems keyed by numeric post ids, which the helpers turn into arrays to compare pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4, 5, 6: post a status, the friends' feed (pages, update, offline cache), my posts. Each
 * test starts from the home menu and none depends on the order: the posted status only adds one
 * post (the paging test compares pages with each other), and the offline test puts the proxy back.
 */
public class FeedJobsTest {
    @BeforeClass
    public static void up() throws Exception {
        Jobs.start();
        Jobs.login("an", "an123");
        Jobs.recordStates();
    }

    @Test
    public void postStatusShowsItFirstInTheFeed() throws Exception {
        // the friends' feed on its first page, then a post's detail, before the status
        openFeed();
        // Reloading page 1 (state 8, screen 3) and opening a post by link come first, so the post
        // is checked after the feed and a detail screen were already shown.
        Jobs.command(Commands.UPDATE);
        waitState(8);
        Jobs.waitScreen(3);
        PostJobsTest.openLink("zm://Comment/1001/8");
        ImageMenu menu = Jobs.home(0);
        // The home tab holds a text field and a send item; sending while empty only raises the
        // nothing-entered alert, closed with OK.
        InputField field = (InputField) Jobs.find(menu, InputField.class);
        CommandItem send = (CommandItem) Jobs.find(menu, CommandItem.class);
        send.executeCommand();
        assertEquals("Bạn chưa nhập nội dung !", Jobs.alertText());
        Jobs.command(Commands.OK);
        // POST_STATUS from a text box (no screen of the program offers that command yet)
        MainController.getInstance().onResult(Commands.POST_STATUS, new TextInputScreen("", "", 1000, 0));
        assertEquals("Bạn chưa nhập nội dung !", Jobs.alertText());
        Jobs.command(Commands.OK);
        Jobs.waitScreen(1);

        // The time makes the text unique across runs, so endsWith matches only this post.
        String text = "Xin chào từ điện thoại " + System.currentTimeMillis();
        field.setString(text);
        send.executeCommand();
        // A successful post ends in state 16 and screen 4 with the new status in the first row.
        waitState(16);
        Jobs.waitScreen(4);
        assertTrue(row(0).getText(), row(0).getText().endsWith(text));

        // the friends' feed page has it on top, and so has the server's: reloaded, it is first
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(1);
        openFeed();
        assertTrue(row(0).getText(), row(0).getText().endsWith(text));
        Jobs.command(Commands.UPDATE);
        waitState(8);
        Jobs.waitScreen(3);
        assertTrue(row(0).getText().endsWith(text));
        assertEquals("1001", row(0).ownerId);
    }

    @Test
    public void feedNextAndPreviousPages() throws Exception {
        // the home tab's own feed command loads it
        Jobs.home(0);
        // Page 1 holds 10 posts with ids strictly falling.
        pick(Commands.FEED);
        waitState(8);
        Jobs.waitScreen(3);
        int[] first = feis();
        assertEquals(10, first.length);
        assertNewestFirst(first);

        pick(Commands.NEXT);
        waitState(8);
        Jobs.waitScreen(3);
        assertEquals("Trang - 2", ((StringItem) page().getItem(0)).getText());
        int[] second = feis();
        assertTrue(second.length > 0);
        assertNewestFirst(second);
        // Page 2's newest id is below page 1's oldest, so the pages don't overlap; PREVIOUS must
        // bring back exactly the same ids.
        assertTrue(second[0] < first[first.length - 1]);

        pick(Commands.PREVIOUS);
        waitState(8);
        Jobs.waitScreen(3);
        assertEquals("Trang - 1", ((StringItem) page().getItem(0)).getText());
        assertEquals(str(first), str(feis()));
    }

    @Test
    public void myPosts() throws Exception {
        // Entry 0 of the profile tab's action list opens screen 4; MY_PHOTOS from the tab then
        // loads the user's posts with state 8.
        ImageMenu menu = Jobs.home(1);
        ((ChoiceItem) ((ResultList) Jobs.find(menu, ResultList.class)).get(0)).executeCommand();
        Jobs.waitScreen(4);
        Jobs.home(1);
        Jobs.command(Commands.MY_PHOTOS);
        waitState(8);
        Jobs.waitScreen(4);
        int[] mine = feis();
        // At least 5 rows, all newest first.
        assertTrue(mine.length >= 5);
        assertNewestFirst(mine);
        for (int i = 0; i < mine.length; i++) {
            // the user's own posts, and the one a friend wrote on the user's wall
            assertTrue(row(i).getText(), "1001".equals(row(i).ownerId) || row(i).getText().indexOf("An ơi") >= 0);
        }
    }

    @Test
    public void cachedFeedWhenTheServerIsGone() throws Exception {
        // my posts first: their cache is not the one the friends' feed falls back to
        Jobs.home(1);
        Jobs.command(Commands.MY_PHOTOS);
        waitState(8);
        openFeed();
        Jobs.command(Commands.UPDATE);
        waitState(8);
        Jobs.waitScreen(3);
        // Ids of the page loaded online, compared with what each offline fallback shows.
        int[] online = feis();
        String port = System.getProperty("https.proxyPort");
        // Proxy port 1 makes every HTTPS request fail; the finally block puts the old port back.
        System.setProperty("https.proxyPort", "1");
        try {
            Jobs.command(Commands.UPDATE);
            // The failed update ends in state 32 with the offline alert; after OK the cached page
            // shows the same ids.
            waitState(32);
            assertEquals(" Không có mạng! Bạn đang hoạt động ở chế độ offline!", Jobs.alertText());
            Jobs.command(Commands.OK);
            waitPage();
            assertEquals(str(online), str(feis()));

            // no cache (the RMS store emptied): the offline alert alone, over the page that was there
            SessionHandler.clearStorage();
            // With storage cleared there is no cached page, yet the same ids show after the alert,
            // since the page already on screen stays.
            Jobs.command(Commands.UPDATE);
            Jobs.waitFor("the offline alert", new Jobs.Check() {
                public boolean ok() throws Exception {
                    // the request shows it as it fails, then again once it is handled: wait for that
                    return Jobs.shown() instanceof AlertScreen && Jobs.idle();
                }
            });
            assertEquals(" Không có mạng! Bạn đang hoạt động ở chế độ offline!", Jobs.alertText());
            Jobs.command(Commands.OK);
            waitPage();
            assertEquals(str(online), str(feis()));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Raises a command the shown screen offers in its menu. */
    private static void pick(ExtendedCommand cmd) {
        // Fails with the command's label when the shown screen does not offer it.
        Object[] offered = ((Screen) Jobs.shown()).getCommands();
        for (int i = 0; offered != null && i < offered.length; i++) {
            if (offered[i] == cmd) {
                Jobs.command(cmd);
                return;
            }
        }
        throw new AssertionError("the screen does not offer " + cmd.getLabel());
    }

    /** Home action list, item 0: the friends' feed (screen 3). */
    private static void openFeed() throws Exception {
        ImageMenu menu = Jobs.home(0);
        ResultList actions = (ResultList) Jobs.find(menu, ResultList.class);
        ((ChoiceItem) actions.get(0)).executeCommand();
        Jobs.waitScreen(3);
    }

    private static void waitState(final int state) throws Exception {
        Jobs.waitFor("state " + state, new Jobs.Check() {
            public boolean ok() throws Exception {
                // the state is set before its screens are shown: wait until the request is done
                return SessionHandler.getInstance().state == state && Jobs.idle() && !(Jobs.shown() instanceof TimerScreen);
            }
        });
    }

    private static void waitPage() throws Exception {
        Jobs.waitFor("the feed page", new Jobs.Check() {
            public boolean ok() throws Exception {
                return Jobs.screenId() == 3 && Jobs.shown() instanceof CommentPage;
            }
        });
    }

    private static CommentPage page() {
        return (CommentPage) Jobs.shown();
    }

    /** Post row i (item 0 of the page is its "Trang - N" title). */
    private static OptionItem row(int i) {
        return (OptionItem) page().getItem(i + 1);
    }

    /**
     * One row per item after the title, each key parsed as an int.
     */
    private static int[] feis() {
        int[] r = new int[page().size() - 1];
        for (int i = 0; i < r.length; i++) {
            r[i] = Integer.parseInt(row(i).key);
        }
        return r;
    }

    /**
     * Ids must fall strictly; the failure message lists them all.
     */
    private static void assertNewestFirst(int[] feis) {
        for (int i = 1; i < feis.length; i++) {
            assertTrue(str(feis), feis[i] < feis[i - 1]);
        }
    }

    /**
     * Space-joined ids, so two pages compare with one assertEquals and print readably on failure.
     */
    private static String str(int[] a) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            b.append(a[i]).append(' ');
        }
        return b.toString();
    }
}
