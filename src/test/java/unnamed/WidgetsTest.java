/*
 * Exercises the widgets on a device whose every call answers 0, false, null or another such device
 * part. It covers ResultList selection in exclusive and multiple mode, ChoiceList commands,
 * ImageMenu tabs, the post row's counters, and FileBrowser navigation. Lists are driven the way
 * the user drives them, by focusing an index and sending FIRE, and listeners record what they
 * hear. FileBrowser is given a list method over a fixed folder table, so its navigation runs
 * without a file system.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class WidgetsTest {

    /** A device whose every part answers 0, false or another such part: enough for canvases and commands. */
    static final class Stub implements InvocationHandler {
        /**
         * Interface results get a new proxy that shares this handler, so chains of calls keep
         * working; int gives 0, boolean false, and other types null.
         */
        public Object invoke(Object proxy, Method m, Object[] args) {
            Class t = m == null ? Object.class : m.getReturnType();
            if (t.isInterface()) {
                return Proxy.newProxyInstance(t.getClassLoader(), new Class[] {t}, this);
            }
            if (t == int.class) {
                return new Integer(0);
            }
            return t == boolean.class ? Boolean.FALSE : null;
        }
    }

    @BeforeClass
    public static void device() {
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, new Stub()));
    }

    static class Counter implements SelectionListener {
        int calls;
        /**
         * -2 differs from the -1 that getSelectedIndex gives when there is no single selection, so
         * a call that never happened still shows.
         */
        int lastIndex = -2;

        public void onItemSelected(Item item) {
            calls++;
            lastIndex = ((ResultList) item).getSelectedIndex();
        }
    }

    /**
     * Three entries a, b and c. The type picks exclusive (1) or multiple (2) selection, as the
     * tests below use it.
     */
    private static ResultList list(int type, Counter counter) {
        ResultList list = new ResultList(null, type, null);
        list.append("a", null, null);
        list.append("b", null, null);
        list.append("c", null, null);
        list.setListener(counter);
        return list;
    }

    /** Fires the entry at index the way the select key does. */
    private static void fire(ResultList list, int index) {
        // Focus must move first, since FIRE acts on the focused entry.
        list.setFocusedIndex(index);
        list.keyPressed(0, Canvas.FIRE);
    }

    @Test
    public void exclusiveChoiceKeepsOneSelectionAndReportsIt() {
        Counter counter = new Counter();
        ResultList list = list(1, counter);
        // An exclusive list starts with its first entry selected.
        assertEquals(0, list.getSelectedIndex());
        fire(list, 2);
        assertEquals(1, counter.calls);
        assertEquals(2, counter.lastIndex);
        // setSelected moves the single selection, so firing 2 and then selecting 1 leaves only 1
        // set and a count of 1.
        list.setSelected(1, true);
        boolean[] flags = new boolean[3];
        assertEquals(1, list.getSelectedFlags(flags));
        assertTrue(flags[1]);
        assertFalse(flags[2]);
    }

    @Test
    public void multipleChoiceGivesItsFlags() {
        Counter counter = new Counter();
        ResultList list = list(2, counter);
        list.setSelected(0, true);
        // In multiple mode FIRE toggles the focused entry: here it turns 2 on next to 0, and the
        // second fire turns it off again.
        fire(list, 2);
        boolean[] flags = new boolean[3];
        assertEquals(2, list.getSelectedFlags(flags));
        assertTrue(flags[0] && !flags[1] && flags[2]);
        fire(list, 2);
        assertEquals(1, list.getSelectedFlags(flags));
        assertFalse(flags[2]);
        assertEquals(2, counter.calls);
        // Each fire notifies once, and a multiple list gives -1 for getSelectedIndex.
        assertEquals(-1, list.getSelectedIndex());
    }

    @Test
    public void choiceListOfAnotherTypeOffersNoImplicitSelect() {
        ChoiceList choices = new ChoiceList("t", 1);
        choices.append("a", null);
        // A type 1 ChoiceList adds no select command, so getCommands is null.
        assertSame(null, choices.getCommands());
    }

    @Test
    public void homeMenuTabSwitchShowsThatTabsItemsAndTellsImageMenu() {
        ImageMenu menu = new ImageMenu(new Image[4], new Style("t", 0, null, null, null, null));
        PageCell first = new PageCell(null, 10, 10, null);
        PageCell second = new PageCell(null, 10, 12, null);
        // As the assertions show, the first argument picks the tab: tab 0 gets one cell and tab 1
        // gets two, with the later insert going after second.
        menu.insertItem(0, first, null);
        menu.insertItem(1, second, null);
        menu.insertItem(1, new PageCell(null, 10, 8, null), null);
        menu.selectTab(1);
        assertEquals(1, menu.getSelectedTab());
        assertSame(second, menu.getItem(0));
        assertEquals(2, menu.itemCount(1));
        Object[] commands = menu.getCommands();
        // Tab 1 offers BACK_HOME first and tab 3 offers EXIT, so the commands change with the
        // selected tab.
        assertSame(Commands.BACK_HOME, commands[0]);
        menu.items.measureHeight(100, 100, 100);
        assertEquals(0, menu.items.get(0).height);
        assertEquals(20, menu.items.get(1).height);
        menu.selectTab(3);
        assertSame(Commands.EXIT, menu.getCommands()[0]);
    }

    @Test
    public void postRowCountersAndLikedStateFollowAdjustCountAndToggleSelected() {
        IconItem comments = new IconItem("5", null, null);
        IconItem likes = new IconItem("", null, null);
        OptionItem row = new OptionItem("k", new PageCell(null, 10, 10, null), null, "text", "body",
                comments, likes, false, "date", 10, null, null);
        // The comment count starts from the icon's text, 5, and each change updates both the count
        // and the text: 5+1 is 6, then 6-2 is 4.
        row.adjustCount(1);
        assertEquals(6, row.getCount());
        assertEquals("6", comments.getText());
        row.adjustCount(-2);
        assertEquals(4, row.getCount());
        // Liking sets the like icon, which starts with empty text, to 1, and unliking sets it back
        // to 0.
        row.toggleLiked();
        assertTrue(row.isLiked());
        assertEquals("1", likes.getText());
        row.toggleLiked();
        assertFalse(row.isLiked());
        assertEquals("0", likes.getText());
    }

    /**
     * Maps a folder path to its entries, with the root as the empty path; names ending in / are
     * folders.
     */
    static final Hashtable FOLDERS = new Hashtable();

    static {
        FOLDERS.put("", new String[] {"root1/"});
        FOLDERS.put("root1/", new String[] {"photos/", "a.txt"});
        FOLDERS.put("root1/photos/", new String[] {"b.jpg"});
    }

    static class Picker implements ItemListener {
        Object picked;

        public void onObjectSelected(Object o) {
            picked = o;
        }
    }

    private static CommandItem entry(FileBrowser browser, String name) {
        for (int i = 0; i < browser.items.size(); i++) {
            CommandItem item = (CommandItem) browser.items.get(i);
            if (item.getText().equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void fileBrowserGoesDownIntoAFolderAndBackUp() {
        Picker picker = new Picker();
        // list is overridden to serve FOLDERS, so navigation runs without a file system.
        FileBrowser browser = new FileBrowser(picker) {
            Enumeration list(String dir) {
                Vector names = new Vector();
                String[] entries = (String[]) FOLDERS.get(dir);
                for (int i = 0; i < entries.length; i++) {
                    names.addElement(entries[i]);
                }
                return names.elements();
            }
        };
        // Counts leave out the .. entry: the root has 1, root1/ has 2 and photos/ has 1.
        assertEquals(1, browser.getEntryCount());
        browser.onObjectSelected(entry(browser, "root1/"));
        assertEquals(2, browser.getEntryCount());
        browser.onObjectSelected(entry(browser, "photos/"));
        assertEquals(1, browser.getEntryCount());
        browser.onObjectSelected(entry(browser, ".."));
        assertEquals(2, browser.getEntryCount());
        // Picking a file hands the browser itself to the listener and stays in the folder, so ..
        // afterwards goes up to the root.
        browser.onObjectSelected(entry(browser, "a.txt"));
        assertSame(browser, picker.picked);
        // The path is the folders from the root joined with the file name, given as a file URL.
        assertEquals("file:///root1/a.txt", browser.getSelectedPath());
        browser.onObjectSelected(entry(browser, ".."));
        assertEquals(1, browser.getEntryCount());
    }
}
