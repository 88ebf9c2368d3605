/*
 * Tests the screen toolkit without a window: device() builds a MicroEmulator J2SE device so that
 * Font and Image work, and each test builds Forms, items and screens directly. The tests call
 * paint, measureHeight and the key, pointer and command handlers by hand. Painting goes into an
 * Image of the size MainCanvas reports, and single pixels read back show where each item drew.
 * Listener keeps the last command and its source, which tells whether a command reached the
 * screen's listener or an item's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The screen toolkit on MicroEmulator's default device, painting into an off-screen image.
 */
public class ScreenTest {

    @BeforeClass
    public static void device() throws Exception {
        // Nothing is shown on screen, so there is no display component and no platform request
        // succeeds; resources load from the test class path.
        EmulatorContext context = new EmulatorContext() {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            private final InputMethod input = new J2SEInputMethod();

            public DisplayComponent getDisplayComponent() {
                return null;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return ScreenTest.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, ScreenTest.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    /**
     * A style with only a background colour, so each item paints as a solid block whose colour
     * identifies it.
     */
    private static Style fill(int rgb) {
        return new Style("t", 0, new Background(rgb), null, null, null);
    }

    static class Listener implements ResultListener, ItemCommandListener {
        ExtendedCommand command;
        Object source;

        public void onResult(ExtendedCommand c, Callback screen) {
            command = c;
            source = screen;
        }

        public void commandPerformed(ExtendedCommand c, Item item) {
            command = c;
            source = item;
        }
    }

    /** A form of a focusable icon row, a plain text and another icon row. */
    private static Form form() {
        Form form = new Form(null, fill(0xFFFFFF));
        form.appendItem(new IconItem("first", null, fill(0xFF0000)));
        form.appendItem(new StringItem(null, "plain text", fill(0x00FF00)));
        form.appendItem(new IconItem("second", null, fill(0x0000FF)));
        return form;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so pixels compare with plain RGB values such as 0xFF0000.
        return rgb[0] & 0xFFFFFF;
    }

    private static Image paint(Form form) {
        // Tests that read item positions or move the focus call this first, since the asserts
        // after painting rely on the layout it sets.
        Image image = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        form.paint(image.getGraphics());
        return image;
    }

    @Test
    public void formLaysItsItemsOutAndPaintsThemInOrder() {
        Form form = form();
        Image image = paint(form);
        int lineHeight = Font.getDefaultFont().getHeight();
        int[] colours = { 0xFF0000, 0x00FF00, 0x0000FF };
        // Items stack without gaps, one default-font line high and screen-wide; with 16-pixel
        // lines the tops are 0, 16 and 32, each sampled at its right edge and middle height.
        int top = 0;
        for (int i = 0; i < form.size(); i++) {
            Item item = form.getItem(i);
            assertEquals(top, item.y);
            assertEquals(lineHeight, item.height);
            assertEquals(MainCanvas.getScreenWidth(), item.width);
            assertEquals(colours[i], pixel(image, item.width - 1, item.y + item.height / 2));
            top += item.height;
        }
        // Two pixels below the last item only the form's white background shows.
        assertEquals(0xFFFFFF, pixel(image, 0, top + 2));
    }

    @Test
    public void keysMoveTheFocusPastItemsThatTakeNone() {
        Form form = form();
        paint(form);
        // The StringItem at 1 takes no focus: DOWN from 0 jumps to 2, DOWN at the end stays on 2,
        // UP returns to 0, and setFocus(1) leaves 0 focused.
        assertEquals(0, form.getSelectedIndex());
        assertTrue(form.handleKeyPress(-2, Canvas.DOWN));
        assertEquals(2, form.getSelectedIndex());
        assertSame(form.getItem(2), form.getFocusedItem());
        assertTrue(form.getItem(2).focused);
        form.handleKeyPress(-2, Canvas.DOWN);
        assertEquals(2, form.getSelectedIndex());
        form.handleKeyPress(-1, Canvas.UP);
        assertEquals(0, form.getSelectedIndex());
        form.setFocus(1);
        assertEquals(0, form.getSelectedIndex());
        // a tap on the last row focuses it
        Item last = form.getItem(2);
        // A drag start whose y lies inside the last item focuses that item.
        form.handleDragStart(5, last.y + 1);
        assertEquals(2, form.getSelectedIndex());
    }

    @Test
    public void commandsReachTheScreenListenerOrTheItemListener() {
        Form form = form();
        Listener screenListener = new Listener();
        form.setListener(screenListener);
        ExtendedCommand open = new ExtendedCommand("open", 8, 1);
        form.addCommand(open, form.getItem(2));
        paint(form);
        form.setFocus(2);
        // FIRE on item 2 runs the command added for it, and the screen listener receives it with
        // the form as its source.
        assertTrue(form.handleKeyPress(-5, Canvas.FIRE));
        assertSame(open, screenListener.command);
        assertSame(form, screenListener.source);

        ExtendedCommand back = new ExtendedCommand("back", 2, 1);
        form.addCommand(back);
        form.handleCommand(back);
        assertSame(back, screenListener.command);

        Listener itemListener = new Listener();
        // A command added to an item with its own listener goes to that listener, with the item as
        // its source; after moving down, the newly focused item has no listener.
        ExtendedCommand delete = new ExtendedCommand("delete", 8, 2);
        Item first = form.getItem(0);
        first.addCommand(delete);
        first.setListener(itemListener);
        form.setFocus(0);
        form.handleCommand(delete);
        assertSame(delete, itemListener.command);
        assertSame(first, itemListener.source);
        form.handleKeyPress(-2, Canvas.DOWN);
        assertNull(form.getFocusedItem().commandListener);
    }

    @Test
    public void poppedAlertCommandBringsDismissBackAndATimerStartsOnce() {
        AlertScreen alert = new AlertScreen("t");
        ExtendedCommand retry = new ExtendedCommand("retry", 8, 1);
        alert.addCommand(retry);
        // Removing the only added command leaves StyleRegistry.okCommand as the alert's first
        // command.
        alert.removeCommand(retry);
        assertSame(StyleRegistry.okCommand, alert.getCommands()[0]);

        TimerScreen loading = new TimerScreen();
        // A second start keeps the first Timer; that Timer is cancelled so its thread does not
        // outlive the test.
        loading.startTimer();
        java.util.Timer timer = loading.timer;
        loading.startTimer();
        assertSame(timer, loading.timer);
        timer.cancel();
    }

    @Test
    public void commentCountOfAPostNotOnThePageChangesNothing() {
        CommentPage page = new CommentPage(null, fill(0xFFFFFF));
        ObjectList posts = new ObjectList();
        page.setItems(posts);
        // Neither the empty list nor an id absent from the page changes anything: the one post
        // still has a "toc" of "3".
        page.adjustCount("1", 1);
        java.util.Hashtable post = new java.util.Hashtable();
        post.put("fei", "1");
        post.put("toc", "3");
        posts.add(new PostInfo(post));
        page.adjustCount("2", 1);
        assertEquals(1, posts.size);
        assertEquals("3", ((PostInfo) posts.items[0]).getToc());
    }

    @Test
    public void textIsWrappedToTheWidth() {
        String text = "the quick brown fox jumps over the lazy dog again and again";
        StringItem item = new StringItem(null, text);
        Font font = Font.getDefaultFont();
        // Each trimmed line fits the 60-pixel width, the height is the line count times the font
        // height, and joining the lines with spaces gives back the text, so no word is lost.
        int height = item.measureHeight(60, 60, 500);
        assertTrue(item.lines.length > 3);
        assertEquals(item.lines.length * font.getHeight(), height);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < item.lines.length; i++) {
            assertTrue(item.lines[i], font.stringWidth(item.lines[i].trim()) <= 60);
            joined.append(item.lines[i].trim()).append(' ');
        }
        assertEquals(text, joined.toString().trim());

        // A short text within 200 pixels gives a single line one font height tall.
        item.setText("short");
        assertEquals(font.getHeight(), item.measureHeight(200, 200, 500));
        assertEquals(1, item.lines.length);
    }

    @Test
    public void lastOfLimitedLinesIsCutToItsOwnWidth() {
        Font font = Font.getDefaultFont();
        int narrow = font.stringWidth("word");
        String text = "word word word word word word word word word word";
        // The two widths are passed in swapped order in the two calls; in both, the kept lines are
        // wider than narrow, and at a two-line limit the second line ends with an ellipsis.
        String[] lines = TextWrapper.wrapLines(text, font, narrow, 3 * narrow, 2, null, 0);
        assertEquals(2, lines.length);
        assertTrue(lines[1], font.stringWidth(lines[1]) > narrow && lines[1].endsWith("..."));
        lines = TextWrapper.wrapLines(text + "\nend", font, 3 * narrow, narrow, 1, null, 0);
        assertEquals(1, lines.length);
        assertTrue(lines[0], font.stringWidth(lines[0]) > narrow);
    }

    @Test
    public void iconItemShowsItsLabelAndABlankLinkTextPaints() {
        IconItem item = new IconItem("Likes", "5", null, null);
        item.measureHeight(200, 200, 200);
        // Label and value share the first line, separated by a space.
        assertEquals("Likes 5", item.lines[0]);

        Style rich = new Style("t", 0, null, null, new short[] {88}, new Object[] {new HtmlTextItem()});
        // A text of only spaces in a rich style must measure and paint without throwing; nothing
        // else is asserted.
        WrappedLinkText blank = new WrappedLinkText("  ", 3, 0, rich);
        blank.measureHeight(100, 100, 100);
        blank.paint(0, 0, 100, 100, Image.createImage(100, 20).getGraphics());
    }

    @Test
    public void subMenuItemRunsItsCommandOnATapNotADrag() {
        ExtendedCommand open = new ExtendedCommand("open", 8, 1);
        SubMenuItem item = new SubMenuItem(open, null, null);
        item.addCommand(open);
        Listener listener = new Listener();
        item.setListener(listener);
        item.measureHeight(100, 100, 100);
        // A drag delivers nothing; the release that follows delivers open to the item's listener.
        item.pointerDragged(1, 1);
        assertNull(listener.command);
        item.pointerReleased(1, 1);
        assertSame(open, listener.command);
        // no screen to tell: the select key's release is only logged
        item.keyEnabled = true;
        // keyEnabled is set so that the item takes the select key, and its release still counts as
        // handled.
        assertTrue(item.keyReleased(-5, Canvas.FIRE));
    }

    @Test
    public void gradientLinesPaintTheirOwnColoursOverTheirRange() {
        Image image = Image.createImage(10, 10);
        // The horizontal line's colour changes down the rows, red at row 2 and blue by row 9; the
        // vertical one changes across the columns, red at column 0 and blue by column 4.
        new HorizontalGradientLine(0xFF0000, 0x0000FF, 0, 20, 100, true).paint(0, 0, 10, 10, image.getGraphics());
        assertEquals(0xFF0000, pixel(image, 5, 2));
        assertEquals(0x0000FF, pixel(image, 5, 9));
        new VerticalGradientLine(0xFF0000, 0x0000FF, 0, 0, 50, true).paint(0, 0, 10, 10, image.getGraphics());
        assertEquals(0xFF0000, pixel(image, 0, 5));
        assertEquals(0x0000FF, pixel(image, 4, 5));
    }
}
