/*
 * Drives the running program through its blog screens as a user would. Each test opens a list from
 * the home menu, raises commands or presses the fire key, and waits for a session state number and
 * then a screen number before reading the shown form. Items are read by index, and the private
 * text fields of rows are read by reflection. What tests share lives in the program and the
 * server's data, not in this class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 11: a blog list and its pages (the user's own and a friend's), an entry's text in pages of
 * 100 lines, its comments 5 a page with "more", adding a comment and deleting one's own. Each
 * test starts from the home menu; they run in name order because the last one deletes the
 * comment the one before it adds (on the friend's entry "Ghi chép 10", seeded with 6 comments).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlogJobsTest {
    /**
     * Starts the program and logs in once for the whole class.
     */
    @BeforeClass
    public static void up() throws Exception {
        Jobs.start();
        Jobs.login("an", "an123");
        Jobs.recordStates();
    }

    @Test
    public void a_listAndNextPage() throws Exception {
        // Item 0 is the page title and two entries follow, newest first, so size 3 with no next
        // page.
        Form list = openList(-1);
        assertEquals("Trang - 1", ((StringItem) list.getItem(0)).getText());
        assertEquals("Ghi chép cuối tuần|2024-03-10 21:00:00", entry(list, 1));
        assertEquals("Chuyến đi Sa Pa|2024-03-05 22:00:00", entry(list, 2));
        assertEquals(3, list.size());
        assertFalse(has(list, Commands.NEXT));

        // Page 1 of the friend's list shows 10 entries plus the title, Ghi chép 10 down to Ghi
        // chép 1; page 2 holds one older entry.
        list = openList(1);
        assertEquals(11, list.size());
        assertEquals("Ghi chép 10|2024-02-11 20:00:00", entry(list, 1));
        assertEquals("Ghi chép 1|2024-02-02 20:00:00", entry(list, 10));
        assertTrue(has(list, Commands.NEXT));
        assertFalse(has(list, Commands.PREVIOUS));
        run(Commands.NEXT, 14, 5);
        list = (Form) Jobs.shown();
        assertEquals("Trang - 2", ((StringItem) list.getItem(0)).getText());
        assertEquals(2, list.size());
        assertEquals("Nhật ký Huế|2024-02-01 20:00:00", entry(list, 1));
        assertFalse(has(list, Commands.NEXT));
        assertTrue(has(list, Commands.PREVIOUS));
        run(Commands.PREVIOUS, 14, 5);
        assertEquals("Trang - 1", ((StringItem) ((Form) Jobs.shown()).getItem(0)).getText());
    }

    @Test
    public void b_entryTextInPages() throws Exception {
        openList(1);
        run(Commands.NEXT, 14, 5);
        PagedListScreen page = openEntry(1);
        assertEquals("Nhật ký Huế", page.getTitle());
        assertEquals("Trang - 1", ((StringItem) page.getItem(0)).getText());
        String text = ((StringItem) page.getItem(1)).getText();
        assertTrue(text.startsWith("Ngày 1. Ngày 2. "));
        assertTrue(text.endsWith("Ngày 100. "));
        assertEquals(2, page.size());
        assertTrue(has(page, Commands.NEXT_PAGE));
        Jobs.command(Commands.NEXT_PAGE);
        assertEquals("Trang - 2", ((StringItem) page.getItem(0)).getText());
        assertTrue(((StringItem) page.getItem(1)).getText().startsWith("Ngày 101. "));
        assertTrue(((StringItem) page.getItem(1)).getText().endsWith("Ngày 120. "));
        // the comment box is on the last page only
        assertTrue(page.getItem(2) instanceof InputField);
        assertFalse(has(page, Commands.NEXT_PAGE));
        assertTrue(has(page, Commands.PREVIOUS_PAGE));
        assertTrue(has(page, Commands.VIEW_COMMENTS));
    }

    @Test
    public void c_commentsFiveAPageWithMore() throws Exception {
        // Five comments, then three more items; the first of them, index 5, loads more when fired.
        Form list = openComments();
        assertEquals(5 + 3, list.size());
        for (int i = 0; i < 5; i++) {
            assertTrue(comment(list, i).endsWith("Bình luận " + (i + 1)));
        }
        list.setFocus(5);
        fire();
        Jobs.waitState(22);
        Jobs.waitScreen(18);
        // With all six seeded comments shown, the more item is gone: six comments, the input box
        // at index 6, and one item after it.
        assertEquals(6 + 2, list.size());
        assertTrue(comment(list, 5).endsWith("Bình luận 6"));
        assertTrue(list.getItem(6) instanceof InputField);
    }

    @Test
    public void d_addComment() throws Exception {
        // The input box is second to last and firing the last item sends; success ends in state 21
        // and an alert.
        Form list = openComments();
        ((InputField) list.getItem(list.size() - 2)).setText("Hay lắm");
        list.setFocus(list.size() - 1);
        fire();
        Jobs.waitState(21);
        assertEquals("Thành công", Jobs.alertText());
        list = openComments();
        list.setFocus(5);
        fire();
        Jobs.waitState(22);
        Jobs.waitScreen(18);
        // The new comment is the seventh, index 6, and its primaryText joins the author's name and
        // the text with nothing between.
        assertEquals("Nguyễn Văn AnHay lắm", comment(list, 6));
    }

    @Test
    public void e_deleteOwnComment() throws Exception {
        Form list = openComments();
        list.setFocus(5);
        fire();
        Jobs.waitState(22);
        Jobs.waitScreen(18);
        // After d_ there are seven comments, so 9 items.
        assertEquals(7 + 2, list.size());
        // only one's own comment offers Delete
        list.setFocus(5);
        assertFalse(has(list, Commands.DELETE_BLOG_COMMENT));
        list.setFocus(6);
        assertTrue(has(list, Commands.DELETE_BLOG_COMMENT));
        // The deletion takes the row off the shown list at once (8 items), and reopening shows six
        // comments remain.
        Jobs.resetStates();
        Jobs.command(Commands.DELETE_BLOG_COMMENT);
        Jobs.waitState(31);
        assertEquals("Thành công", Jobs.alertText());
        assertEquals(6 + 2, list.size());
        list = openComments();
        list.setFocus(5);
        fire();
        Jobs.waitState(22);
        Jobs.waitScreen(18);
        assertEquals(6 + 2, list.size());
    }

    /** Opens the user's own blog list (friend -1, from the profile tab) or a friend's. */
    private static Form openList(int friend) throws Exception {
        ResultList actions;
        int blog;
        // Own list: home tab 1, action list at item 3, entry 2. Friend's list: home tab 2, where
        // friend number friend sits at item friend + 1 after the title; firing opens their page
        // (screen 8), whose action list at item 3 has the blog at entry 3.
        if (friend < 0) {
            ImageMenu menu = Jobs.home(1);
            actions = (ResultList) menu.getItem(3);
            blog = 2;
        } else {
            ImageMenu menu = Jobs.home(2);
            menu.setFocus(friend + 1);
            fire();
            Jobs.waitScreen(8);
            actions = (ResultList) ((Form) Jobs.shown()).getItem(3);
            blog = 3;
        }
        // States are reset before the entry runs, then the test waits for state 14 and the blog
        // list, screen 5.
        Jobs.resetStates();
        ((ChoiceItem) actions.get(blog)).executeCommand();
        Jobs.waitState(14);
        Jobs.waitScreen(5);
        return (Form) Jobs.shown();
    }

    /**
     * Focuses entry index of the shown list and fires it; the entry text is screen 16, reached
     * with state 24.
     */
    private static PagedListScreen openEntry(int index) throws Exception {
        Form list = (Form) Jobs.shown();
        list.setFocus(index);
        fire();
        Jobs.waitState(24);
        Jobs.waitScreen(16);
        return (PagedListScreen) Jobs.shown();
    }

    /** The comments of the friend's entry "Ghi chép 10" (screen 18). */
    private static Form openComments() throws Exception {
        openList(1);
        openEntry(1);
        run(Commands.VIEW_COMMENTS, 22, 18);
        return (Form) Jobs.shown();
    }

    private static void run(ExtendedCommand cmd, int state, int screen) throws Exception {
        Jobs.resetStates();
        Jobs.command(cmd);
        Jobs.waitState(state);
        Jobs.waitScreen(screen);
    }

    /**
     * Sends key code -5 pressed then released to the canvas; these tests use it to open or run the
     * focused item.
     */
    private static void fire() {
        Jobs.resetStates();
        MainCanvas.instance.keyPressed(-5);
        MainCanvas.instance.keyReleased(-5);
    }

    /**
     * Commands match by identity, and a null command array counts as none.
     */
    private static boolean has(Screen screen, ExtendedCommand cmd) {
        Object[] cmds = screen.getCommands();
        for (int i = 0; cmds != null && i < cmds.length; i++) {
            if (cmds[i] == cmd) {
                return true;
            }
        }
        return false;
    }

    /** An entry's title and date as the list shows them. */
    private static String entry(Form list, int index) throws Exception {
        // Title and date come from the row's private firstField and secondField, joined with a bar
        // so one assert checks both.
        TwoLineItem item = (TwoLineItem) list.getItem(index);
        return field(item, "firstField") + "|" + field(item, "secondField");
    }

    private static String comment(Form list, int index) throws Exception {
        return field(list.getItem(index), "primaryText");
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there,
     * not inherited, or the test fails; it must hold a StringItem.
     */
    private static String field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return ((StringItem) f.get(o)).getText();
    }
}
