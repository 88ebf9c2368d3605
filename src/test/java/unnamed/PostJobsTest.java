/*
 * Drives the app's post screens end to end through the Jobs harness: each test reaches a screen by
 * pressing select or firing commands, then waits for a numbered state and screen before asserting
 * on the Form items shown. The helpers chain together, so openFeed reloads the feed page, row and
 * indexOf find a post row by its key, select focuses and fires it, and openComments goes on into
 * the comment list. In every list the post row sits at item 0, comments are LabeledItems, and a
 * CommandItem at item 1 offers loading more. Recorded states are reset just before each action, so
 * the waitState that follows refers to that action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 9: a post's comments (2 a page, "more"), adding and deleting one, like and unlike, deleting
 * one's own post, and a post's detail from a zm://Comment link. Each test starts from the home
 * menu and reloads the feed, and each works on its own seed post, so their order does not matter.
 */
public class PostJobsTest {
    /**
     * Runs once for the whole class: the app is started and logged in a single time, and state
     * recording is switched on before any test waits on a state.
     */
    @BeforeClass
    public static void up() throws Exception {
        Jobs.start();
        Jobs.login("an", "an123");
        Jobs.recordStates();
    }

    @Test
    public void commentsTwoAPageWithMore() throws Exception {
        openComments("15");
        Form list = (Form) Jobs.shown();
        // The post row's count is the comment total the feed reported; adding a comment raises it
        // by one, so it bounds the paging loop below.
        int total = post(list).getCount();
        assertTrue(total > 2);
        assertEquals("15", post(list).key);
        assertEquals(2, comments(list).length);
        // Item 1 stays a CommandItem while comments remain to load, and each press adds at most
        // two; with a total of 5 the list holds 2, then 4, then min(5, 6) = 5, after which item 1
        // is a comment.
        while (list.getItem(1) instanceof CommandItem) {
            int before = comments(list).length;
            list.setFocus(1);
            fire();
            // Waiting for state 9 and then screen 12 makes sure the page has arrived and the list
            // is shown again before its comments are counted.
            Jobs.waitState(9);
            Jobs.waitScreen(12);
            assertEquals(Math.min(total, before + 2), comments(list).length);
        }
        // all of them, oldest first, and the "more" item gone once none are left
        String[] ids = comments(list);
        assertEquals(total, ids.length);
        // Strictly rising ids show the pages were joined oldest first with no comment repeated.
        for (int i = 1; i < ids.length; i++) {
            assertTrue(Integer.parseInt(ids[i - 1]) < Integer.parseInt(ids[i]));
        }
        assertTrue(list.getItem(1) instanceof LabeledItem);
    }

    @Test
    public void addComment() throws Exception {
        // a photo post: its menu is screen 20, and the send item names it by its object id
        openComments("6");
        Form list = (Form) Jobs.shown();
        int count = post(list).getCount();
        // An empty text brings an alert on screen 12 and never records state 10, the state the
        // real send below waits for.
        send(list, "");
        assertTrue(Jobs.shown() instanceof AlertScreen);
        assertEquals(12, Jobs.screenId());
        assertFalse(Jobs.reached[10]);
        // OK dismisses the alert back to the same Form on screen 12, so the second send types into
        // the list already held.
        Jobs.command(Commands.OK);
        Jobs.waitScreen(12);

        send(list, "Cảm ơn nhé");
        Jobs.waitState(10);
        Jobs.waitScreen(12);
        // The post row and the list both grow by one in place on the same Form, before anything is
        // reloaded.
        assertEquals(count + 1, post(list).getCount());
        assertEquals(count + 1, comments(list).length);
        // on the server: the reloaded feed counts it, and the comment list holds it
        openComments("6");
        assertEquals(count + 1, post((Form) Jobs.shown()).getCount());
        assertEquals(count + 1, comments((Form) Jobs.shown()).length);
    }

    @Test
    public void deleteOwnComment() throws Exception {
        openComments("15");
        Form list = (Form) Jobs.shown();
        int count = post(list).getCount();
        int mine = -1;
        // No break: mine ends as the last comment written by author 1001, and mine > 0 also proves
        // it lies below the post row.
        for (int i = 0; i < list.size(); i++) {
            if (list.getItem(i) instanceof LabeledItem && "1001".equals(((LabeledItem) list.getItem(i)).authorId)) {
                mine = i;
            }
        }
        assertTrue(mine > 0);
        String id = ((LabeledItem) list.getItem(mine)).commentId;
        list.setFocus(mine);
        // Reset here so that waitState(28) can only be satisfied by this deletion.
        Jobs.resetStates();
        Jobs.command(Commands.DELETE_COMMENT);
        Jobs.waitState(28);
        assertEquals("Thành công", Jobs.alertText());
        Jobs.command(Commands.OK);
        Jobs.waitScreen(12);
        // The open list already dropped the comment and lowered the post's count; the reload then
        // shows the server kept the deletion.
        assertEquals(count - 1, post(list).getCount());
        assertEquals(-1, indexOf(list, id));
        openComments("15");
        assertEquals(count - 1, post((Form) Jobs.shown()).getCount());
    }

    @Test
    public void likeThenUnlike() throws Exception {
        // vote returns the menu item's label as it was before the press, so the two label checks
        // prove the first vote offered a like and the second an unlike.
        openFeed();
        OptionItem row = row("14");
        int likes = likes(row);
        assertFalse(row.liked);
        assertEquals("  Thích", vote(row));
        assertTrue(row.liked);
        assertEquals(likes + 1, likes(row));
        // Reloading the feed shows the like and its count are held by the server, not only by the
        // row object.
        openFeed();
        row = row("14");
        assertTrue(row.liked);
        assertEquals(likes + 1, likes(row));

        assertEquals("  Không thích", vote(row));
        assertFalse(row.liked);
        assertEquals(likes, likes(row));
        // the page built again from its posts (after a post's comments) keeps them
        int next = likes(row("11"));
        // Opening post 15's menu, its comments (item 0) and then BACK returns to screen 3 by
        // rebuilding the page, which is the case checked below.
        select(row("15"));
        Jobs.waitScreen(11);
        ((Form) Jobs.shown()).setFocus(0);
        fire();
        Jobs.waitScreen(12);
        Jobs.command(Commands.BACK);
        Jobs.waitScreen(3);
        assertFalse(row("14").liked);
        assertEquals(likes, likes(row("14")));
        assertEquals(next, likes(row("11")));
        openFeed();
        assertFalse(row("14").liked);
        assertEquals(likes, likes(row("14")));
    }

    @Test
    public void deleteOwnPost() throws Exception {
        openFeed();
        // The feed page itself is kept so that its size can be compared after the deletion, with
        // no reload.
        CommentPage page = (CommentPage) Jobs.shown();
        int rows = page.size();
        int at = indexOf(page, "9");
        page.setFocus(at);
        Jobs.resetStates();
        // DELETE acts on the focused row; after state 17 and OK the row is gone from this same
        // page, one row fewer.
        Jobs.command(Commands.DELETE);
        Jobs.waitState(17);
        assertEquals("Thành công", Jobs.alertText());
        Jobs.command(Commands.OK);
        Jobs.waitScreen(3);
        assertEquals(rows - 1, page.size());
        assertEquals(-1, indexOf(page, "9"));
        openFeed();
        assertEquals(-1, indexOf((Form) Jobs.shown(), "9"));
    }

    @Test
    public void postDetailFromACommentLink() throws Exception {
        // openLink opens the notice holding this link and its post; key 8 and the expected text
        // show the right post was loaded.
        openLink("zm://Comment/1001/8");
        Form detail = (Form) Jobs.shown();
        assertEquals("8", post(detail).key);
        assertTrue(post(detail).getText().indexOf("An ơi") >= 0);
        int count = post(detail).getCount();
        // The detail lists every comment at once, as many as the post's count, with no paging.
        assertEquals(count, comments(detail).length);
        send(detail, "Rảnh chứ");
        Jobs.waitState(10);
        // After sending, the detail stays on screen 19, where the comment list would return to
        // screen 12.
        Jobs.waitScreen(19);
        assertEquals(count + 1, comments(detail).length);

        // the link again: the post as the server has it, with that comment
        Jobs.command(Commands.BACK);
        // BACK leads to screen 2, so the second openLink skips the home menu and reuses the notice
        // list.
        Jobs.waitScreen(2);
        openLink("zm://Comment/1001/8");
        detail = (Form) Jobs.shown();
        assertEquals(count + 1, post(detail).getCount());
        assertEquals(count + 1, comments(detail).length);
    }

    // ------------------------------------------------------------------ helpers

    /** The notifications (home action list item 1), then the one holding link, then "Bình luận". */
    static void openLink(String link) throws Exception {
        // When screen 2 is already shown, the home menu is skipped, which lets openLink be called
        // again straight after BACK.
        if (Jobs.screenId() != 2) {
            ImageMenu menu = Jobs.home(0);
            ResultList actions = (ResultList) Jobs.find(menu, ResultList.class);
            Jobs.resetStates();
            ((ChoiceItem) actions.get(1)).executeCommand();
            Jobs.waitState(19);
            Jobs.waitScreen(2);
        }
        Form notices = (Form) Jobs.shown();
        // No break: the last notice whose title holds link gets the focus; if none matches, the
        // focus stays put and fire opens whatever notice it is on.
        for (int i = 0; i < notices.size(); i++) {
            if (((ListItem) notices.getItem(i)).titleText.getText().indexOf(link) >= 0) {
                notices.setFocus(i);
            }
        }
        fire();
        // Screen 22 lists the notice's choices; item 0 opens the post, which is ready once state
        // 20 and screen 19 are reached.
        Jobs.waitScreen(22);
        ((Form) Jobs.shown()).setFocus(0);
        fire();
        Jobs.waitState(20);
        Jobs.waitScreen(19);
    }

    /** The select key on what is shown. */
    private static void fire() {
        Jobs.resetStates();
        // Both press and release go to MainCanvas, as the device delivers the select key; the
        // reset comes first so that earlier states cannot satisfy the next waitState.
        MainCanvas.instance.keyPressed(-5);
        MainCanvas.instance.keyReleased(-5);
    }

    /** Likes or unlikes a post row from its menu (screen 11, item 1); returns that item's text. */
    private static String vote(OptionItem row) throws Exception {
        select(row);
        Jobs.waitScreen(11);
        Form menu = (Form) Jobs.shown();
        // The label is read before the press because, as likeThenUnlike shows, the menu offers the
        // opposite action after a vote.
        String text = ((CommandItem) menu.getItem(1)).getText();
        menu.setFocus(1);
        fire();
        Jobs.waitState(11);
        Jobs.waitScreen(3);
        return text;
    }

    /** The friends' feed, reloaded, then the comments of post fei (its menu 11 or 20, item 0). */
    private static void openComments(String fei) throws Exception {
        openFeed();
        select(row(fei));
        // A post's menu is screen 11 or 20 depending on the post; the TimerScreen check keeps
        // waiting while a loading screen is shown under one of those ids.
        Jobs.waitFor("the post's menu", new Jobs.Check() {
            public boolean ok() throws Exception {
                return (Jobs.screenId() == 11 || Jobs.screenId() == 20) && !(Jobs.shown() instanceof TimerScreen);
            }
        });
        ((Form) Jobs.shown()).setFocus(0);
        fire();
        Jobs.waitScreen(12);
    }

    private static void select(OptionItem row) throws Exception {
        CommentPage page = (CommentPage) Jobs.shown();
        // The key is looked up again on the shown page, so a row taken from an earlier page still
        // selects the current row with that key.
        page.setFocus(indexOf(page, row.key));
        fire();
    }

    /** Types text into the comment field and fires the send item under it. */
    private static void send(Form list, String text) throws Exception {
        ((InputField) list.getItem(list.size() - 2)).setText(text);
        // send takes the input field to be the second-to-last item and the send item the last; the
        // text, even an empty one, goes in unchanged.
        list.setFocus(list.size() - 1);
        fire();
    }

    private static OptionItem post(Form list) {
        // Every caller relies on item 0 being the post row, both in the comment list and on the
        // detail screen.
        return (OptionItem) list.getItem(0);
    }

    /** The comment ids the list shows, top to bottom. */
    private static String[] comments(Form list) {
        // The first pass counts the LabeledItems to size the array, and the second fills it in
        // display order.
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            n += list.getItem(i) instanceof LabeledItem ? 1 : 0;
        }
        String[] ids = new String[n];
        n = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.getItem(i) instanceof LabeledItem) {
                ids[n++] = ((LabeledItem) list.getItem(i)).commentId;
            }
        }
        return ids;
    }

    /** The index of the post row or comment with this id, or -1. */
    private static int indexOf(Form form, String id) {
        for (int i = 0; i < form.size(); i++) {
            Item it = form.getItem(i);
            // One helper serves the feed and the lists: a post row matches by key and a comment by
            // commentId.
            if (it instanceof OptionItem && ((OptionItem) it).key.equals(id)
                    || it instanceof LabeledItem && id.equals(((LabeledItem) it).commentId)) {
                return i;
            }
        }
        return -1;
    }

    private static OptionItem row(String fei) {
        int at = indexOf((Form) Jobs.shown(), fei);
        // The message names the missing post, so a seed post absent from the feed fails clearly
        // rather than with a cast or index error.
        assertTrue("post " + fei + " in the feed", at > 0);
        return (OptionItem) ((Form) Jobs.shown()).getItem(at);
    }

    private static int likes(OptionItem row) throws Exception {
        // likeCounter is private and is read by reflection; its IconItem text is the shown number,
        // so "5" gives 5.
        Field f = OptionItem.class.getDeclaredField("likeCounter");
        f.setAccessible(true);
        return Integer.parseInt(((IconItem) f.get(row)).getText());
    }

    /** Home menu, action list item 0, then UPDATE: the friends' feed as the server has it now. */
    private static void openFeed() throws Exception {
        // Action item 0 opens the feed on screen 3; UPDATE then reloads it, and state 8 marks the
        // reload as done before the page is read.
        ImageMenu menu = Jobs.home(0);
        ResultList actions = (ResultList) Jobs.find(menu, ResultList.class);
        ((ChoiceItem) actions.get(0)).executeCommand();
        Jobs.waitScreen(3);
        Jobs.resetStates();
        Jobs.command(Commands.UPDATE);
        Jobs.waitState(8);
        Jobs.waitScreen(3);
    }
}
