/*
 * Runs the album and photo features against the running MIDlet: own album pages, a friend's album
 * grid and its thumbnail cache, full-size photos with next and previous, a full twelve-photo page,
 * photos reached from a post link, and a link to a photo that no longer exists. Before each test,
 * home steps back to the home menu. Tests then press keys on MainCanvas, select list entries and
 * fire commands, waiting on screen ids through Jobs. Albums loaded into the shared stub are never
 * removed, so later tests in the same JVM see them too.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ApiStub;

/** Job 10: albums and photos, for the user and a friend. Each test starts from the home menu. */
public class PhotoJobsTest {
    /**
     * Key codes passed to keyPressed and keyReleased: -5 selects, -3 moves left, -4 moves right.
     */
    static final int FIRE = -5, LEFT = -3, RIGHT = -4;

    @BeforeClass
    public static void up() throws Exception {
        Jobs.start();
        Jobs.login("an", "an123");
    }

    @Before
    public void home() throws Exception {
        // Takes up to ten rounds. The loop stops only when screen 1 shows the ImageMenu itself, so
        // a TimerScreen over screen 1 does not count.
        for (int i = 0; i < 10 && !(Jobs.screenId() == 1 && Jobs.shown() instanceof ImageMenu); i++) {
            Object[] cmds = ((Screen) Jobs.shown()).getCommands();
            boolean back = false;
            for (int j = 0; cmds != null && j < cmds.length; j++) {
                // Compared by identity: the screen must offer the Commands.BACK instance itself.
                back |= cmds[j] == Commands.BACK;
            }
            // A screen without BACK, such as an alert, is left with OK.
            Jobs.command(back ? Commands.BACK : Commands.OK);
            Jobs.waitFor("a screen", new Jobs.Check() {
                public boolean ok() {
                    return !(Jobs.shown() instanceof TimerScreen);
                }
            });
        }
        // If ten steps did not reach home, the failure happens here rather than inside the test.
        assertEquals(1, Jobs.screenId());
    }

    @Test
    public void thePhotoListAsksForThePageAndSizeItIsGiven() {
        // The request runs directly on the test thread. It must return one photo, while total
        // still reports all three in the album.
        PhotoListRequest second = new PhotoListRequest("1001", "201", 2, 1, false, 176, null);
        second.execute();
        assertEquals(1, second.photos.size);
        assertEquals(3, second.total);
    }

    @Test
    public void ownAlbumsAndTheirNextPage() throws Exception {
        // Ten more (empty) albums for An on the stand-in, so his list has a second page
        StringBuffer more = new StringBuffer("{\"albums\":[");
        // Adds album ids 211 to 220, named Album 1 to Album 10, all owned by uid 1001 and holding
        // no photos.
        for (int i = 1; i <= 10; i++) {
            more.append(i > 1 ? "," : "").append("{\"id\":\"" + (210 + i) + "\",\"uid\":\"1001\",\"name\":\"Album " + i + "\"}");
        }
        load(more.append("]}").toString());

        // Item 1 of the profile tab's action list opens the user's album list.
        profileItem(1);
        Jobs.waitScreen(6);
        assertEquals(12, SessionHandler.getInstance().state);
        List<ListItem> albums = listItems((Form) Jobs.shown());
        // The two seeded albums plus these ten make twelve, shown ten to a page. The first page
        // has 10 and offers OLDER; the second has the remaining 2 and offers NEWER.
        assertEquals(10, albums.size());
        // Each title is the album name with its photo count in brackets.
        assertEquals("Du lịch Sa Pa (3)", albums.get(0).getTitle());
        assertEquals("Gia đình (1)", albums.get(1).getTitle());
        assertTrue(has(Commands.OLDER) && !has(Commands.NEWER));
        // icon is a private field holding the cover cell, and its image field is set once the
        // cover has loaded.
        final PageCell cover = (PageCell) get(albums.get(0), "icon");
        Jobs.waitFor("the cover", new Jobs.Check() {
            public boolean ok() throws Exception {
                return get(cover, "image") != null;
            }
        });

        Jobs.command(Commands.OLDER);
        Jobs.waitScreen(6);
        albums = listItems((Form) Jobs.shown());
        assertEquals(2, albums.size());
        // Album 9 opens the second page because the first holds the two seeded albums and Albums 1
        // to 8.
        assertEquals("Album 9 (0)", albums.get(0).getTitle());
        assertTrue(has(Commands.NEWER) && !has(Commands.OLDER));

        Jobs.command(Commands.NEWER);
        Jobs.waitScreen(6);
        // NEWER returns to the first page.
        assertEquals("Du lịch Sa Pa (3)", listItems((Form) Jobs.shown()).get(0).getTitle());
    }

    @Test
    public void friendsAlbumGridAndItsCache() throws Exception {
        friendAlbums("1002");
        assertEquals(12, SessionHandler.getInstance().state);
        List<ListItem> albums = listItems((Form) Jobs.shown());
        assertEquals(1, albums.size());
        assertEquals("Biển Mỹ Khê (2)", albums.get(0).getTitle());

        // Opens the friend's only album, and the grid has one cell per photo.
        final List<PageCell> cells = openAlbum(0);
        assertEquals(2, cells.size());
        assertEquals("Biển Mỹ Khê (2)", ((Screen) Jobs.shown()).getTitle());
        Jobs.waitFor("the thumbnails", new Jobs.Check() {
            public boolean ok() throws Exception {
                return get(cells.get(0), "image") != null && get(cells.get(1), "image") != null;
            }
        });
        ObjectList urls = (ObjectList) get(Jobs.shown(), "items");
        // items holds the grid's photo URLs. The second thumbnail's URL must now be in
        // RecordStoreCache.
        assertTrue(RecordStoreCache.getInstance().contains((String) urls.items[1]));

        Jobs.command(Commands.BACK);
        // BACK from the grid returns to the friend's album list, screen 10.
        Jobs.waitScreen(10);
        // The second visit takes the thumbnails from the cache at once, before the grid shows.
        for (PageCell cell : openAlbum(0)) {
            // Checked straight after the grid shows, with no waiting.
            assertNotNull(get(cell, "image"));
        }
    }

    @Test
    public void onePhotoFullSizeWithNextAndPrevious() throws Exception {
        profileItem(1);
        Jobs.waitScreen(6);
        openAlbum(0);
        press(FIRE);
        ImageScreen photo = waitPhoto();
        // The full-size photo screen reports screen id 13, the same as the grid.
        assertEquals(13, Jobs.screenId());
        // Item 2 shows position and total, and item 3 is the image once it has loaded.
        assertEquals("(1/3)", ((StringItem) photo.getItem(2)).getText());
        assertTrue(photo.getItem(3) instanceof ImageItem);

        press(RIGHT);
        assertEquals("(2/3)", ((StringItem) waitPhoto().getItem(2)).getText());
        // photo is the screen object from before RIGHT, and its imageUrl now points to photo 302.
        // The same ImageScreen therefore shows the next photo.
        assertTrue(((String) get(photo, "imageUrl")).indexOf("/p/302/") > 0);
        press(LEFT);
        assertEquals("(1/3)", ((StringItem) waitPhoto().getItem(2)).getText());

        // BACK, as the emulator's left soft key gives it: the command, then the key's release
        Jobs.command(Commands.BACK);
        // The release of -6 after BACK must trigger nothing further, so the grid is still shown.
        MainCanvas.instance.keyReleased(-6);
        assertTrue(Jobs.shown() instanceof PhotoGridScreen);
    }

    @Test
    public void aFullPageOfTwelveAndArrowsInTheGrid() throws Exception {
        // Cường gets an album of exactly one page, twelve photos
        StringBuffer album = new StringBuffer("{\"albums\":[{\"id\":\"701\",\"uid\":\"1003\",\"name\":\"12\",\"photos\":[");
        for (int i = 1; i <= 12; i++) {
            // Adds photo ids 702 to 713 in album 701, owned by uid 1003.
            album.append(i > 1 ? "," : "").append("{\"id\":\"" + (701 + i) + "\"}");
        }
        load(album.append("]}]}").toString());
        friendAlbums("1003");
        assertEquals(12, openAlbum(0).size());
        // Twelve photos fill exactly one page, so NEXT_PAGE is not offered.
        assertFalse(has(Commands.NEXT_PAGE));
        // an arrow only moves the focus (the grid's, once painted); the select key opens the photo
        Jobs.waitFor("the grid's focus", new Jobs.Check() {
            public boolean ok() {
                return ((Form) Jobs.shown()).getFocusedItem() instanceof GridLayout;
            }
        });
        press(RIGHT);
        // RIGHT moved the focus from the first cell to the second without leaving the grid. FIRE
        // then opens that photo, hence 2/12.
        assertTrue(Jobs.shown() instanceof PhotoGridScreen);
        press(FIRE);
        assertEquals("(2/12)", ((StringItem) waitPhoto().getItem(2)).getText());
    }

    @Test
    public void photoFromAPostLinkAndItsAlbum() throws Exception {
        OptionItem post = openPost("zm://Photo/1002/305");
        fireMenuItem("  Xem Photo");
        ImageScreen photo = waitPhoto();
        // State 26 is the state for a photo opened from a link.
        assertEquals(26, SessionHandler.getInstance().state);
        assertTrue(((String) get(photo, "imageUrl")).indexOf("/p/305/") > 0);
        // In this view the image is item 0, whereas in the album view it is item 3.
        assertTrue(photo.getItem(0) instanceof ImageItem);

        // OK leaves the photo for the feed, screen 3, and the post is selected again to bring its
        // menu back.
        Jobs.command(Commands.OK);
        Jobs.waitScreen(3);
        MainController.getInstance().onObjectSelected(post);
        Jobs.waitScreen(20);
        fireMenuItem("  Xem Album");
        Jobs.waitScreen(13);
        assertEquals(13, SessionHandler.getInstance().state);
        // The album holds two photos, so the grid shows two cells.
        assertEquals(2, cells((Form) Jobs.shown()).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLinkToAPhotoThatIsGoneShowsAMessage() throws Exception {
        openPost("zm://Photo/1002/305");
        Map<Object, Object> photos = (Map<Object, Object>) get(Jobs.api, "photos");
        // The photo is removed from the stub's map and put back in finally, so other tests still
        // find it.
        Object gone = photos.remove("305");
        try {
            fireMenuItem("  Xem Photo");
            Jobs.waitFor("the photo screen", new Jobs.Check() {
                public boolean ok() {
                    return Jobs.shown() instanceof ImageScreen;
                }
            });
            // The photo screen opens with a load-failure message in item 0.
            assertEquals("Không tải được ảnh", ((StringItem) ((Form) Jobs.shown()).getItem(0)).getText());
            ((ImageScreen) Jobs.shown()).loadImage(null);
            // The preceding loadImage(null) is what raises the alert whose text is checked here.
            assertEquals("Không tải được đường dẫn ảnh", Jobs.alertText());
        } finally {
            photos.put("305", gone);
        }
    }

    // ---- helpers

    /** Opens the friends' feed from the home menu and selects the post with that photo link. */
    static OptionItem openPost(String link) throws Exception {
        // homeItem waits until tab 0 shows its action list, and entry 0 opens the friends' feed on
        // screen 3.
        ResultList actions = (ResultList) homeItem(0, ResultList.class, null);
        actions.select((ChoiceItem) actions.get(0));
        Jobs.waitScreen(3);
        OptionItem post = null;
        Form feed = (Form) Jobs.shown();
        // The loop does not stop at a match, so the last post with the link wins. post stays null
        // if none matches.
        for (int i = 0; i < feed.size(); i++) {
            if (feed.getItem(i) instanceof OptionItem && link.equals(((OptionItem) feed.getItem(i)).photoLink)) {
                post = (OptionItem) feed.getItem(i);
            }
        }
        // Selecting the post opens screen 20, whose command items fireMenuItem then picks from.
        MainController.getInstance().onObjectSelected(post);
        Jobs.waitScreen(20);
        return post;
    }

    /** Loads more seed data into the stand-in. */
    static void load(String json) throws Exception {
        // load is private on ApiStub, so it is called through reflection.
        Method load = ApiStub.class.getDeclaredMethod("load", String.class);
        load.setAccessible(true);
        load.invoke(Jobs.api, json);
    }

    /** Opens the friend's page from the friends tab, then the friend's album list (screen 10). */
    static void friendAlbums(String uid) throws Exception {
        // Tab 2 is the friends tab, and the friend's entry is found by its list key, the uid.
        MainController.getInstance().onObjectSelected(homeItem(2, ListItem.class, uid));
        Jobs.waitScreen(8);
        ResultList actions = null;
        Form page = (Form) Jobs.shown();
        // The last ResultList on the friend's page is used, and its entry 2 opens the album list.
        for (int i = 0; i < page.size(); i++) {
            if (page.getItem(i) instanceof ResultList) {
                actions = (ResultList) page.getItem(i);
            }
        }
        actions.select((ChoiceItem) actions.get(2));
        Jobs.waitScreen(10);
    }

    static ImageMenu homeMenu() throws Exception {
        // Reads MainController's homeMenu field directly, so it works even while another screen is
        // shown.
        return (ImageMenu) get(MainController.getInstance(), "homeMenu");
    }

    /** Shows home tab and waits for its item of the type (and list key, if one is given). */
    static Item homeItem(final int tab, final Class<?> type, final String key) throws Exception {
        final ImageMenu menu = homeMenu();
        menu.selectTab(tab);
        final Item[] found = new Item[1];
        // Retries until the tab's items are in, keeping the last matching item. A non-null key
        // casts each match to ListItem, so a key can only be used with ListItem types.
        Jobs.waitFor("an item on tab " + tab, new Jobs.Check() {
            public boolean ok() {
                for (int i = 0; i < menu.itemCount(tab); i++) {
                    Item item = menu.getItem(i);
                    if (type.isInstance(item) && (key == null || key.equals(((ListItem) item).getKey()))) {
                        found[0] = item;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Selects item n of the profile tab's action list. */
    static void profileItem(int n) throws Exception {
        ResultList actions = (ResultList) homeItem(1, ResultList.class, null);
        actions.select((ChoiceItem) actions.get(n));
    }

    /** Focuses album n of the shown album list, presses the select key; returns the grid's cells. */
    static List<PageCell> openAlbum(int n) throws Exception {
        Form form = (Form) Jobs.shown();
        // The album rows are the last items of the form, so the focus index is the number of
        // leading non-list items plus n. For example, with 12 items of which 10 are albums, n = 0
        // gives index 2.
        form.setFocus(form.size() - listItems(form).size() + n);
        press(FIRE);
        Jobs.waitScreen(13);
        // State 13 is checked alongside the screen id.
        assertEquals(13, SessionHandler.getInstance().state);
        return cells((Form) Jobs.shown());
    }

    static void fireMenuItem(String text) throws Exception {
        Form menu = (Form) Jobs.shown();
        for (int i = 0; i < menu.size(); i++) {
            // Focuses the last command item with that text; FIRE is pressed whether or not one was
            // found.
            if (menu.getItem(i) instanceof CommandItem && text.equals(((CommandItem) menu.getItem(i)).getText())) {
                menu.setFocus(i);
            }
        }
        press(FIRE);
    }

    static ImageScreen waitPhoto() throws Exception {
        Jobs.waitFor("the photo", new Jobs.Check() {
            public boolean ok() {
                Callback s = Jobs.shown();
                if (!(s instanceof ImageScreen)) {
                    return false;
                }
                Form f = (Form) s;
                // Once loaded, the image is the form's last item; an empty form does not count.
                return f.size() > 0 && f.getItem(f.size() - 1) instanceof ImageItem;
            }
        });
        return (ImageScreen) Jobs.shown();
    }

    static void press(int key) throws Exception {
        // Sends a press then a release, as a real key would.
        MainCanvas.instance.keyPressed(key);
        MainCanvas.instance.keyReleased(key);
    }

    static boolean has(ExtendedCommand cmd) {
        Object[] cmds = ((Screen) Jobs.shown()).getCommands();
        for (int i = 0; cmds != null && i < cmds.length; i++) {
            // Compared by identity, like the check in home.
            if (cmds[i] == cmd) {
                return true;
            }
        }
        return false;
    }

    static List<ListItem> listItems(Form form) {
        List<ListItem> out = new ArrayList<ListItem>();
        for (int i = 0; i < form.size(); i++) {
            if (form.getItem(i) instanceof ListItem) {
                out.add((ListItem) form.getItem(i));
            }
        }
        return out;
    }

    static List<PageCell> cells(Form grid) throws Exception {
        List<PageCell> out = new ArrayList<PageCell>();
        for (int i = 0; i < grid.size(); i++) {
            if (grid.getItem(i) instanceof GridLayout) {
                // cells is a private Item array on the GridLayout. Null slots are empty and
                // skipped, so the count equals the photos on the page.
                for (Item cell : (Item[]) get(grid.getItem(i), "cells")) {
                    if (cell != null) {
                        out.add((PageCell) cell);
                    }
                }
            }
        }
        return out;
    }

    static Object get(Object o, String name) throws Exception {
        // Walks up the superclasses so fields declared by a parent class are found too; the first
        // class declaring the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        // Thrown only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
