/*
 * Drives the friend screens of the running program through Jobs, MainCanvas and MainController,
 * after adding users, friendships and posts to the ApiStub server's data by reflection before the
 * login. Helpers raise only commands the shown screen offers, tap or key the canvas, and pick
 * entries of ResultList items by index. The @Before method walks back to the home menu, so tests
 * share one login and one dataset but not screens; the friend count stored in RMS is the main
 * state waited on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ApiStub;

/**
 * Jobs 7 and 8: the friend list and search, a friend's page, wall, wall post, profile and the
 * lookup of a non-friend. The stand-in gets 55 more friends of "an" before the login, so the
 * stored list has a second page of 50. Every test starts on the home menu.
 */
public class FriendJobsTest {
    @BeforeClass
    public static void up() throws Exception {
        // Builds 55 users with uids 2001 to 2055 and a two-digit suffix (i = 7 gives uid 2007, urn
        // ban07), each a friend of 1001, plus five posts by 1002, Tin 1 to Tin 5, dated the 21st
        // to the 25th.
        Jobs.start();
        StringBuffer users = new StringBuffer();
        StringBuffer friends = new StringBuffer();
        for (int i = 1; i <= 55; i++) {
            String n = (i < 10 ? "0" : "") + i;
            users.append(i > 1 ? "," : "").append("{\"uid\":\"20" + n + "\",\"urn\":\"ban" + n
                    + "\",\"dpn\":\"Bạn Số " + n + "\"}");
            friends.append(i > 1 ? "," : "").append("[\"1001\",\"20" + n + "\"]");
        }
        StringBuffer posts = new StringBuffer();
        for (int i = 1; i <= 5; i++) {
            posts.append(i > 1 ? "," : "").append("{\"fui\":\"1002\",\"msg\":\"Tin " + i
                    + "\",\"ctd\":\"2024-03-2" + i + " 08:00:00\"}");
        }
        seed("{\"users\":[" + users + "],\"friends\":[" + friends + "],\"posts\":[" + posts + "]}");
        Jobs.login("an", "an123");
        // 57 stored friends: the 55 added plus two already there.
        storedFriends(57);
    }

    /** Waits until the friend list from the server (count friends) is stored in RMS. */
    static void storedFriends(final int count) throws Exception {
        // Ready only when getFriendCount equals count and the session's friends field is null.
        Jobs.waitFor(count + " friends stored", new Jobs.Check() {
            public boolean ok() {
                SessionHandler session = SessionHandler.getInstance();
                return session.getFriendCount() == count && session.friends == null;
            }
        });
    }

    /** Adds users and friendships to the stand-in's data, as its seed file would. */
    static void seed(String json) throws Exception {
        // Calls ApiStub's private load(String) on Jobs.api; the JSON holds users, friends as uid
        // pairs, and posts arrays.
        Method load = ApiStub.class.getDeclaredMethod("load", String.class);
        load.setAccessible(true);
        load.invoke(Jobs.api, json);
    }

    @Before
    public void home() throws Exception {
        // At most 8 BACK presses; each waits for a different screen, no TimerScreen and idle, and
        // the loop stops once screen 1 shows an ImageMenu.
        for (int i = 0; i < 8 && !(Jobs.screenId() == 1 && Jobs.shown() instanceof ImageMenu); i++) {
            final Callback before = Jobs.shown();
            raise(Commands.BACK);
            Jobs.waitFor("back", new Jobs.Check() {
                public boolean ok() throws Exception {
                    return Jobs.shown() != before && !(Jobs.shown() instanceof TimerScreen) && Jobs.idle();
                }
            });
        }
        assertTrue(Jobs.shown() instanceof ImageMenu);
    }

    /** Raises a command the shown screen offers. */
    static void raise(ExtendedCommand cmd) {
        // The command must be on offer, compared by identity, before it is raised, so a failure
        // names the missing label.
        Object[] offered = ((Screen) Jobs.shown()).getCommands();
        boolean found = false;
        for (int i = 0; offered != null && i < offered.length; i++) {
            found |= offered[i] == cmd;
        }
        assertTrue("offered: " + cmd.getLabel(), found);
        Jobs.command(cmd);
    }

    /** Taps the friends tab of the home menu. */
    static ImageMenu friendsTab() {
        // A tap at the top just right of the middle, width / 2 + 5, must select tab 2, the friends
        // tab.
        int x = MainCanvas.getScreenWidth() / 2 + 5;
        MainCanvas.instance.pointerPressed(x, 10);
        MainCanvas.instance.pointerReleased(x, 10);
        ImageMenu menu = (ImageMenu) Jobs.shown();
        assertEquals(2, menu.getSelectedTab());
        return menu;
    }

    static String tabTitle(ImageMenu menu) {
        return ((StringItem) menu.getItem(0)).getText();
    }

    /** Selects a friend on the friends tab; their page (screen 8) comes up. */
    static Form openFriend(String uid) throws Exception {
        ImageMenu menu = friendsTab();
        // Friends start at item 1 after the title and run to itemCount(2); selecting the match
        // opens screen 8, and an absent uid fails the test.
        for (int i = 1; i < menu.itemCount(2); i++) {
            if (((ListItem) menu.getItem(i)).getKey().equals(uid)) {
                MainController.getInstance().onObjectSelected(menu.getItem(i));
                Jobs.waitScreen(8);
                return (Form) Jobs.shown();
            }
        }
        fail("no friend " + uid);
        return null;
    }

    /** Picks entry i of the ResultList at item index of the shown form, as a key press does. */
    static void pick(int index, int i) {
        // Calls select on the list with the entry at position i.
        ResultList list = (ResultList) ((Form) Jobs.shown()).getItem(index);
        list.select((ChoiceItem) list.get(i));
    }

    static int state() {
        return SessionHandler.getInstance().state;
    }

    /**
     * RIGHT and LEFT wrap around the four tabs, 0 to 3.
     */
    @Test
    public void leftAndRightKeysSwitchTheHomeTabs() throws Exception {
        ImageMenu menu = Jobs.home(0);
        MainCanvas.instance.keyPressed(MainCanvas.instance.getKeyCode(Canvas.RIGHT));
        assertEquals(1, menu.getSelectedTab());
        assertEquals(Commands.BACK_HOME, menu.getCommands()[0]);
        MainCanvas.instance.keyPressed(MainCanvas.instance.getKeyCode(Canvas.LEFT));
        assertEquals(0, menu.getSelectedTab());
        assertTrue(SessionJobsTest.hasCommand(menu, Commands.FEED));
        MainCanvas.instance.keyPressed(MainCanvas.instance.getKeyCode(Canvas.LEFT));
        assertEquals("round to the last tab", 3, menu.getSelectedTab());
        MainCanvas.instance.keyPressed(MainCanvas.instance.getKeyCode(Canvas.RIGHT));
        assertEquals("and round to the first", 0, menu.getSelectedTab());
    }

    /**
     * 51 items are the title and 50 friends; page 2 shows the other 7 (8 items), starting at 2049
     * because page 1 ended at 2048 after Bình and Cường. Seeding 2056 then UPDATE must raise the
     * stored count to 58, leave state 7 and keep page 1 at 50.
     */
    @Test
    public void friendListPagesOf50AndUpdate() throws Exception {
        final ImageMenu menu = friendsTab();
        assertEquals("Bạn bè - Trang 1", tabTitle(menu));
        assertEquals(51, menu.itemCount(2));
        assertEquals("Trần Thị Bình", ((ListItem) menu.getItem(1)).getTitle());
        assertEquals("Lê Văn Cường", ((ListItem) menu.getItem(2)).getTitle());
        raise(Commands.OLDER);
        Jobs.waitFor("page 2", new Jobs.Check() {
            public boolean ok() {
                return tabTitle(menu).equals("Bạn bè - Trang 2");
            }
        });
        assertEquals(8, menu.itemCount(2));
        assertEquals("2049", ((ListItem) menu.getItem(1)).getKey());
        raise(Commands.NEWER);
        Jobs.waitFor("page 1", new Jobs.Check() {
            public boolean ok() {
                return tabTitle(menu).equals("Bạn bè - Trang 1") && menu.itemCount(2) == 51;
            }
        });
        seed("{\"users\":[{\"uid\":\"2056\",\"urn\":\"ban56\",\"dpn\":\"Bạn Số 56\"}],\"friends\":[[\"1001\",\"2056\"]]}");
        raise(Commands.UPDATE);
        storedFriends(58);
        assertNotNull(SessionHandler.findUser("2056"));
        assertEquals(7, state());
        assertEquals("Bạn bè - Trang 1", tabTitle(menu));
        assertEquals(51, menu.itemCount(2));
    }

    /**
     * SEARCH_CMD opens screen 24 with state 27; Bình leaves one result, 1002, whose page is screen
     * 8.
     */
    @Test
    public void searchNarrowsByNameAndOpensTheFriend() throws Exception {
        friendsTab();
        raise(Commands.SEARCH_CMD);
        Jobs.waitScreen(24);
        assertEquals(27, state());
        SearchScreen search = (SearchScreen) Jobs.shown();
        ((EditableTextField) search.getItem(0)).setText("Bình");
        raise(Commands.SEARCH);
        ResultList results = (ResultList) search.getItem(1);
        assertEquals(1, results.size());
        results.select((ChoiceItem) results.get(0));
        Jobs.waitScreen(8);
        assertEquals("1002", ((ListItem) ((Form) Jobs.shown()).getItem(0)).getKey());
    }

    /**
     * Entry 1 of the friend page's action list at item 3 opens the wall, state 8 and screen 9.
     * Page 1 shows 10 posts under its title with Tin 5 first, page 2 one more, and HOME returns to
     * screen 1.
     */
    @Test
    public void friendsWallPagesTheirPostsNewestFirst() throws Exception {
        openFriend("1002");
        pick(3, 1);
        Jobs.waitScreen(9);
        assertEquals(8, state());
        Form wall = (Form) Jobs.shown();
        assertEquals("Trần Thị Bình", wall.getTitle());
        assertEquals("Trang - 1", ((StringItem) wall.getItem(0)).getText());
        assertEquals(11, wall.size());
        assertTrue(((OptionItem) wall.getItem(1)).getText().endsWith("Tin 5"));
        assertTrue(((OptionItem) wall.getItem(10)).getText().endsWith("Chúc mừng sinh nhật Bình!"));
        raise(Commands.NEXT);
        Jobs.waitFor("page 2", new Jobs.Check() {
            public boolean ok() throws Exception {
                return Jobs.screenId() == 9 && Jobs.shown() instanceof CommentPage
                        && ((StringItem) ((Form) Jobs.shown()).getItem(0)).getText().equals("Trang - 2");
            }
        });
        wall = (Form) Jobs.shown();
        assertEquals(2, wall.size());
        assertTrue(((OptionItem) wall.getItem(1)).getText().endsWith("Chào cả nhà!"));
        raise(Commands.PREVIOUS);
        Jobs.waitFor("page 1", new Jobs.Check() {
            public boolean ok() throws Exception {
                return Jobs.screenId() == 9 && Jobs.shown() instanceof CommentPage
                        && ((StringItem) ((Form) Jobs.shown()).getItem(0)).getText().equals("Trang - 1");
            }
        });
        assertEquals(11, ((Form) Jobs.shown()).size());
        raise(Commands.HOME);
        Jobs.waitScreen(1);
        assertTrue(Jobs.shown() instanceof ImageMenu);
    }

    /**
     * PROFILE from the friend page ends on screen 1 here; opening the wall after that must still
     * let HOME reach screen 1.
     */
    @Test
    public void homeFromAWallAfterProfileDroppedTheFeedPage() throws Exception {
        openFriend("1002");
        raise(Commands.PROFILE);
        Jobs.waitScreen(1);
        openFriend("1002");
        pick(3, 1);
        Jobs.waitScreen(9);
        raise(Commands.HOME);
        Jobs.waitScreen(1);
    }

    /**
     * The text box is item 1 and selecting item 2 sends; the wall, screen 9 with state 16, then
     * starts with a post owned by 1001.
     */
    @Test
    public void wallPostLandsOnTheFriendsWall() throws Exception {
        Form page = openFriend("1003");
        ((EditableTextField) page.getItem(1)).setText("Chào Cường!");
        MainController.getInstance().onObjectSelected(page.getItem(2));
        Jobs.waitScreen(9);
        assertEquals(16, state());
        assertEquals("Lê Văn Cường", ((Form) Jobs.shown()).getTitle());
        OptionItem first = (OptionItem) ((Form) Jobs.shown()).getItem(1);
        assertEquals("1001", first.getOwnerId());
        assertTrue(first.getText(), first.getText().endsWith("Chào Cường!"));
    }

    /**
     * Entry 4 of the action list opens the profile, screen 7 with state 23; items 0, 2, 3, 4 and 6
     * hold the checked fields.
     */
    @Test
    public void profileShowsTheFriendsInfo() throws Exception {
        openFriend("1002");
        pick(3, 4);
        Jobs.waitScreen(7);
        assertEquals(23, state());
        Form info = (Form) Jobs.shown();
        assertEquals("Trần Thị Bình", ((StringItem) info.getItem(0)).getText());
        assertEquals("Đà Nẵng", ((StringItem) info.getItem(2)).getText());
        assertEquals("03-11-1992", ((StringItem) info.getItem(3)).getText());
        assertEquals("0912345678", ((StringItem) info.getItem(4)).getText());
        assertEquals("binh@mail.example", ((StringItem) info.getItem(6)).getText());
    }

    /**
     * User 1004 is not a friend: selecting their post opens screen 11, whose last item's entry 0
     * looks them up (state 29) and shows their page like a friend's. Their profile's item 4 is
     * empty, and two BACKs return to 1002's wall.
     */
    @Test
    public void profileLinkOfANonFriendLooksThemUp() throws Exception {
        openFriend("1002");
        pick(3, 1);
        Jobs.waitScreen(9);
        Form wall = (Form) Jobs.shown();
        OptionItem byDung = null;
        // Keeps the last wall row owned by 1004.
        for (int i = 1; i < wall.size(); i++) {
            if (((OptionItem) wall.getItem(i)).getOwnerId().equals("1004")) {
                byDung = (OptionItem) wall.getItem(i);
            }
        }
        assertNotNull(byDung);
        MainController.getInstance().onObjectSelected(byDung);
        Jobs.waitScreen(11);
        Form menu = (Form) Jobs.shown();
        pick(menu.size() - 1, 0);
        Jobs.waitScreen(8);
        assertEquals(29, state());
        assertEquals("1004", ((ListItem) ((Form) Jobs.shown()).getItem(0)).getKey());
        pick(3, 4);
        Jobs.waitScreen(7);
        Form info = (Form) Jobs.shown();
        assertEquals("Phạm Thu Dung", ((StringItem) info.getItem(0)).getText());
        assertEquals("", ((StringItem) info.getItem(4)).getText());
        raise(Commands.BACK);
        Jobs.waitScreen(8);
        raise(Commands.BACK);
        Jobs.waitScreen(9);
        assertEquals("Trần Thị Bình", ((Form) Jobs.shown()).getTitle());
    }
}
