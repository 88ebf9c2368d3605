/*
 * Paints a whole screen: the background, an optional centred title bar, then the MenuContainer,
 * clipped and translated below the title and scrolled by scrollY. Input arrives through the on*
 * hooks, which work out the game action, delegate to the overridable handle* methods and then
 * repaint. Pointer coordinates are shifted by the container offsets that paintContent stores on
 * every paint, so hit testing follows the last painted scroll. Focus changes move item commands in
 * and out of the screen's menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the toolkit: a title bar, a scrolling container of items under it and the
 * commands. Keys and pointer events go to the focused item; commands go to the screen's
 * ResultListener, or to the item's ItemCommandListener when they are the focused item's.
 */
public class EventHandler extends Screen {
    protected MenuContainer items;
    protected ResultListener resultListener;
    public String name;
    public long startTime;
    protected Style style;
    private int scrollY;

    public EventHandler() {
        this(null, null, true);
    }

    public EventHandler(String title, boolean createContainer, Style style) {
        this(title, style, createContainer);
    }

    public EventHandler(String title, Style style, boolean createContainer) {
        // getTypeName is overridable and called during construction, so a subclass override runs
        // before that subclass's own fields are initialised.
        this.name = getTypeName();
        if (title != null) {
            setTitle(title);
        }
        if (createContainer) {
            setItems(new MenuContainer());
        }
        // A null style falls back to the style StyleRegistry gives for this screen.
        setStyle(style != null ? style : StyleRegistry.getStyle(this));
    }

    protected String getTypeName() {
        return "screen";
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setItems(MenuContainer container) {
        this.items = container;
        // The container learns which screen owns it, and the scroll resets so a new list starts at
        // its top.
        container.owner = this;
        this.scrollY = 0;
        Screen.repaintCurrent();
    }

    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    // ---------------------------------------------------------------- showing

    public void show() {
        MainCanvas.instance.setCurrentScreen(this);
    }

    protected void onShow() {
        // startTime records when the screen appeared; key and pointer handling refresh it later.
        this.startTime = System.currentTimeMillis();
        // currentScreen tracks the shown screen; dispose clears it only while it still points
        // here.
        StyleRegistry.currentScreen = this;
        if (this.items != null) {
            this.items.onShow();
        }
    }

    protected void onHide() {
        if (this.items != null) {
            this.items.onHide();
        }
    }

    /**
     * Drops the items and this screen's hold on the animation; the screen is not shown again.
     */
    public void dispose() {
        if (this.items != null) {
            this.items.clear();
        }
        // If another screen has been shown since, its registration is kept.
        if (StyleRegistry.currentScreen == this) {
            StyleRegistry.currentScreen = null;
        }
    }

    // ---------------------------------------------------------------- sizes

    public static int getContentWidth() {
        return MainCanvas.getScreenWidth();
    }

    public int getContentHeight() {
        // The title bar's height comes off the canvas height; the content keeps the full canvas
        // width.
        return MainCanvas.getScreenHeight() - getTitleHeight();
    }

    private Style getTitleStyle() {
        // Attribute 2 of the screen style holds the title style; a non-Style value there is
        // treated as absent.
        Object s = this.style == null ? null : this.style.getAttribute(2);
        return s instanceof Style ? (Style) s : null;
    }

    private Font getTitleFont() {
        Style s = getTitleStyle();
        return s != null ? s.getFont() : Font.getDefaultFont();
    }

    private int getTitleHeight() {
        // Font height plus 2 pixels above and 2 below, to match the text drawn at y 2. With no
        // title there is no bar and the content starts at the top.
        return getTitle() == null ? 0 : getTitleFont().getHeight() + 4;
    }

    // ---------------------------------------------------------------- painting

    public void paint(Graphics g) {
        int w = MainCanvas.getScreenWidth();
        int h = MainCanvas.getScreenHeight();
        // Without a background in the style, the screen is cleared to white.
        if (this.style != null && this.style.background != null) {
            this.style.background.paint(0, 0, w, h, g);
        } else {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, w, h);
        }
        int top = getTitleHeight();
        if (top > 0) {
            Style ts = getTitleStyle();
            if (ts != null && ts.background != null) {
                ts.background.paint(0, 0, w, top, g);
            }
            if (ts != null && ts.border != null) {
                ts.border.paint(0, 0, w, top, g);
            }
            g.setFont(getTitleFont());
            // Without a title style the title text is black.
            g.setColor(ts != null ? ts.getTextColor() : 0);
            g.drawString(getTitle(), w / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
        // The caller's clip is saved and restored at the end, because content painting narrows it
        // to the area below the title.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(0, top, w, h - top);
        // Content paints in coordinates where 0 is the top of the content area; the translation is
        // undone before the clip is restored.
        g.translate(0, top);
        paintContent(g);
        g.translate(0, -top);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Lays the items out for the screen width, keeps the focused item in view and paints them.
     */
    protected void paintContent(Graphics g) {
        if (this.items == null) {
            return;
        }
        int w = getContentWidth();
        int h = getContentHeight();
        // Layout runs on every paint, with the full content width for the first line and for the
        // rest.
        this.items.measureHeight(w, w, h);
        Item f = this.items.getFocusedItem();
        // The focused item is brought into view only when it fits; a taller item leaves scrollY
        // alone so the keys can scroll through it. Example: content height 300, focused item at y
        // 400 with height 40, and scrollY 0 gives scrollY 140.
        if (f != null && f.height <= h) {
            if (f.y + f.height > this.scrollY + h) {
                this.scrollY = f.y + f.height - h;
            } else if (f.y < this.scrollY) {
                this.scrollY = f.y;
            }
        }
        this.items.offsetX = 0;
        // offsetY maps canvas y to container y for pointer events. With a 20-pixel title and
        // scrollY 140, a tap at canvas y 50 reaches the container at 50 - (20 - 140) = 170.
        this.items.offsetY = getTitleHeight() - this.scrollY;
        // Painting at -scrollY inside the translated area shifts the content up by the scroll
        // amount.
        this.items.paint(0, -this.scrollY, 0, w, g);
    }

    public void repaint(int x, int y, int w, int h) {
        if (MainCanvas.instance != null) {
            // Repaint requests made before the canvas exists are dropped.
            MainCanvas.instance.repaint(x, y, w, h);
        }
    }

    public void update(long now, DirtyRect dirty) {
        if (this.items != null) {
            this.items.animate(now, dirty);
        }
    }

    /**
     * Scrolls the content a third of a screen, as a key press of gameAction would.
     */
    public void scrollBy(int keyCode, int gameAction) {
        // Example: content height 300 gives a step of 100. With items 450 high the limit is 150,
        // so two DOWN presses give 100, then 150 rather than 200.
        int step = getContentHeight() / 3;
        int max = this.items == null ? 0 : Math.max(0, this.items.itemHeight - getContentHeight());
        // Game actions other than UP and DOWN leave scrollY as it is but still repaint.
        this.scrollY += gameAction == Canvas.DOWN ? step : gameAction == Canvas.UP ? -step : 0;
        this.scrollY = Math.max(0, Math.min(this.scrollY, max));
        Screen.repaintCurrent();
    }

    // ---------------------------------------------------------------- keys and pointer

    public static boolean isSelectKey(int keyCode, int gameAction) {
        // FIRE counts as select unless it comes from the 5 key. Key code -5 counts as select
        // whatever its game action.
        return gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 || keyCode == -5;
    }

    /**
     * Clear and backspace style control keys, which still open an editor.
     */
    public static boolean isEditKey(int keyCode, int gameAction) {
        return keyCode == -8 || keyCode == 8 || keyCode == 127;
    }

    protected void onKeyPressed(int keyCode) {
        handleKeyPress(keyCode, gameActionOf(keyCode));
        Screen.repaintCurrent();
    }

    protected void onKeyRepeated(int keyCode) {
        // A held key repeats the press, so focus moves and scrolling keep going.
        onKeyPressed(keyCode);
    }

    protected void onKeyReleased(int keyCode) {
        int action = gameActionOf(keyCode);
        // A soft key runs a command; its release is not the next screen's key
        if (!MainCanvas.isLeftSoftKey(keyCode, action) && !MainCanvas.isRightSoftKey(keyCode, action)) {
            handleKeyRelease(keyCode, action);
        }
        Screen.repaintCurrent();
    }

    protected void onPointerPressed(int x, int y) {
        handleDragStart(x, y);
        Screen.repaintCurrent();
    }

    protected void onPointerDragged(int x, int y) {
        handleDrag(x, y);
        Screen.repaintCurrent();
    }

    protected void onPointerReleased(int x, int y) {
        handleRelease(x, y);
        Screen.repaintCurrent();
    }

    private int gameActionOf(int keyCode) {
        // Every key counts as activity and refreshes startTime.
        this.startTime = System.currentTimeMillis();
        try {
            // getGameAction throws IllegalArgumentException for an invalid key code; such keys get
            // game action 0.
            return MainCanvas.instance.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A key the focused item and the focus moves leave scrolls the content.
     */
    protected boolean handleKeyPress(int keyCode, int gameAction) {
        // The container sees the key first; only an UP or DOWN it does not consume scrolls the
        // screen.
        if (this.items != null && this.items.keyPressed(keyCode, gameAction)) {
            return true;
        }
        if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            scrollBy(keyCode, gameAction);
            return true;
        }
        return false;
    }

    protected boolean handleKeyRelease(int keyCode, int gameAction) {
        return this.items != null && this.items.keyReleased(keyCode, gameAction);
    }

    protected boolean handleDragStart(int x, int y) {
        this.startTime = System.currentTimeMillis();
        // Coordinates are converted with the offsets stored by the last paintContent.
        return this.items != null && this.items.pointerPressed(x - this.items.offsetX, y - this.items.offsetY);
    }

    protected boolean handleDrag(int x, int y) {
        return this.items != null && this.items.pointerDragged(x - this.items.offsetX, y - this.items.offsetY);
    }

    protected boolean handleRelease(int x, int y) {
        return this.items != null && this.items.pointerReleased(x - this.items.offsetX, y - this.items.offsetY);
    }

    // ---------------------------------------------------------------- focus

    public int getSelectedIndex() {
        // Returns -1 when the screen has no container.
        return this.items == null ? -1 : this.items.getFocusedIndex();
    }

    public Item getFocusedItem() {
        return this.items == null ? null : this.items.getFocusedItem();
    }

    public void setFocus(int index) {
        // Needs a container; without one this throws NullPointerException.
        this.items.setFocusedIndex(index);
        Screen.repaintCurrent();
    }

    /**
     * The commands of the item that loses the focus leave the menu, those of the new one join it.
     */
    void onFocusChanged(Item old, Item item) {
        // Every element of an item's commands must be an ExtendedCommand, or the cast throws
        // ClassCastException.
        if (old != null && old.commands != null) {
            for (int i = 0; i < old.commands.size(); i++) {
                removeCommand((ExtendedCommand) old.commands.elementAt(i));
            }
        }
        if (item != null && item.commands != null) {
            for (int i = 0; i < item.commands.size(); i++) {
                addCommand((ExtendedCommand) item.commands.elementAt(i));
            }
        }
    }

    // ---------------------------------------------------------------- commands

    /**
     * cmd becomes the command the select key runs on item.
     */
    public void addCommand(ExtendedCommand cmd, Item item) {
        item.addCommand(cmd);
        // getCommandFor returns defaultCommand for the item.
        item.defaultCommand = cmd;
    }

    public void clearCommands() {
        Object[] cmds;
        // Removes the first command repeatedly until getCommands reports none. The loop relies on
        // each removeCommand shrinking that array.
        while ((cmds = getCommands()) != null && cmds.length > 0 && cmds[0] != null) {
            removeCommand((ExtendedCommand) cmds[0]);
        }
    }

    protected ExtendedCommand getCommandFor(Item item) {
        return item.defaultCommand;
    }

    /**
     * A command of the focused item goes to that item's listener; any other command goes to the
     * screen's listener.
     */
    public boolean handleCommand(ExtendedCommand cmd) {
        Item item = getFocusedItem();
        Vector cmds = item == null ? null : item.commands;
        // An item command goes to the item only when the item has a commandListener; otherwise it
        // falls through to the screen's listener.
        if (cmds != null && cmds.contains(cmd) && item.commandListener != null) {
            item.commandListener.commandPerformed(cmd, item);
            return true;
        }
        if (this.resultListener != null) {
            this.resultListener.onResult(cmd, this);
            return true;
        }
        // Returns false when there is no listener at all, leaving the command unhandled.
        return false;
    }
}
