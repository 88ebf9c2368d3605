/*
 * Holds an item's layout bits, sizes, position, commands and owner. measureHeight applies a style
 * lazily, then computeSize runs updateLayout and copies width and height into itemWidth and
 * itemHeight. Input passes through overridable steps, such as keyPressed to handleKeyEvent and
 * pointerReleased to handleTap. Both end in executeCommand, which gets its command through the
 * EventHandler that getEventHandler finds by climbing parents.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything a screen shows. The parent container lays an item out through
 * measureHeight, places it with setBounds and paints it with paint; the item then knows its size
 * in width/height (itemWidth/itemHeight hold the same size, contentWidth/contentHeight the size of
 * its text or image). Keys and pointer events come in through keyPressed, keyReleased,
 * pointerPressed, pointerReleased and pointerDragged with coordinates relative to the item.
 */
public abstract class Item {
    public int x, y;
    public boolean attached;
    public Item parent;
    /**
     * Set on a top-level item; items further down find it through parent in getEventHandler.
     */
    public EventHandler owner;
    /**
     * Cache of the last owner that getEventHandler found.
     */
    public EventHandler screen;
    public String styleName;
    public Style style;
    public String label;
    public int layout;
    public int interactionMode;

    public int contentWidth, contentHeight;
    public int itemWidth, itemHeight;
    public int width, height;
    public int layoutHeight, anchorX, padding, horizontalGap, verticalGap;
    public int alignFlags, alignment, scrollMode;

    public boolean shown, mirrored, alignmentEnabled, centered, rightAligned, repaintNeeded;
    public boolean visible = true;
    public boolean animating, keyEnabled, focused;

    public String[] cachedLines;
    public String cachedText;
    public Callback returnScreen;
    public Dimension widthLimit, heightLimit;

    /**
     * Commands in the order they were added, without duplicates; created by the first addCommand.
     */
    Vector commands;
    /**
     * The first command added, or after its removal the first one left; executeCommand uses it
     * only when no EventHandler is found.
     */
    ExtendedCommand defaultCommand;
    ItemCommandListener commandListener;
    /**
     * Set once applyStyle has run, so measureHeight looks up and applies a style only before the
     * first style is applied.
     */
    private boolean styled;

    protected Item() {
    }

    protected Item(String label, int layout, int interactionMode, Style style) {
        this.label = label;
        this.layout = layout;
        this.interactionMode = interactionMode;
        this.style = style;
    }

    // ---------------------------------------------------------------- style

    public void applyStyle(Style style) {
        applyStyle(style, true);
    }

    public void applyStyle(Style style, boolean full) {
        this.styled = true;
        // A full value of true maps to flags 1 and false maps to 0; the base class does not read
        // the value.
        applyStyle(style, full ? 1 : 0);
    }

    /**
     * Takes the layout bits and the spacing of the style; returns the style.
     */
    protected Style applyStyle(Style style, int flags) {
        this.style = style;
        // A style with zero flags leaves the current layout bits alone.
        if (style.flags != 0) {
            setLayout(style.flags);
        }
        Object pad = style.getAttribute(Style.PADDING);
        if (pad instanceof Dimension) {
            // The padding Dimension is resolved against the screen width reported by MainCanvas.
            this.padding = ((Dimension) pad).resolve(MainCanvas.getScreenWidth());
        }
        return style;
    }

    protected void setParent(Style parentStyle) {
    }

    /**
     * The style the given style names under key, for example the focused style under key 1.
     */
    protected Style findChild(Style container, int key) {
        Object child = container == null ? null : container.getAttribute(key);
        return child instanceof Style ? (Style) child : null;
    }

    protected String getTagName() {
        return "item";
    }

    public void setLayout(int layout) {
        this.layout = layout;
        // The low two bits choose the horizontal alignment: 0 means none, 2 right and 3 centred,
        // while 1 sets alignmentEnabled without centred or rightAligned. For example, layout 0x803
        // gives centred and also fills the row through setAvailableWidth.
        int h = layout & 3;
        this.alignmentEnabled = h != 0;
        this.centered = h == 3;
        this.rightAligned = h == 2;
        this.alignFlags = layout;
    }

    public void resetEffect() {
    }

    // ---------------------------------------------------------------- layout

    /**
     * Lays the item out for the given widths and returns its height.
     */
    public int measureHeight(int firstLineWidth, int availWidth, int availHeight) {
        if (!this.styled) {
            // A style is fetched from StyleRegistry only if none was given and the item can reach
            // an EventHandler.
            if (this.style == null && getEventHandler() != null) {
                this.style = StyleRegistry.getStyle(this);
            }
            if (this.style != null) {
                applyStyle(this.style);
            }
        }
        // Subclasses size themselves in computeSize; the result is copied back to width and height
        // so that both pairs agree.
        computeSize(firstLineWidth, availWidth, availHeight);
        this.width = this.itemWidth;
        this.height = this.itemHeight;
        return this.itemHeight;
    }

    protected void computeSize(int firstLineWidth, int availWidth, int availHeight) {
        updateLayout(firstLineWidth, availWidth, availHeight);
        // updateLayout is expected to leave its result in width and height.
        this.itemWidth = this.width;
        this.itemHeight = this.height;
    }

    protected void updateLayout(int firstLineWidth, int availWidth, int availHeight) {
    }

    protected void updateLayout() {
        invalidate();
    }

    /**
     * Called by the container once the item's row is known to be availWidth wide.
     */
    protected void setAvailableWidth(int availWidth) {
        // Bit 0x800 makes the item stretch to the full row: an availWidth of 200 sets both width
        // and itemWidth to 200.
        if ((this.layout & 0x800) != 0) {
            this.width = this.itemWidth = availWidth;
        }
    }

    protected void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void requestRepaint() {
        // Hidden items skip the repaint request.
        if (this.shown) {
            Screen.repaintCurrent();
        }
    }

    /**
     * The size may have changed: the next paint lays the screen out again.
     */
    public void invalidate() {
        Screen.repaintCurrent();
    }

    // ---------------------------------------------------------------- paint

    protected void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
    }

    public void animate(long now, DirtyRect dirty) {
        tick(now, dirty);
    }

    public void tick(long now, DirtyRect dirty) {
    }

    protected void onShow() {
        this.shown = true;
    }

    protected void onHide() {
        this.shown = false;
    }

    // ---------------------------------------------------------------- input

    public boolean isInteractive() {
        // Mode 0 means the item takes no focus; addCommand raises it.
        return this.interactionMode != 0;
    }

    public boolean containsPoint(int x, int y) {
        // Coordinates are relative to the item, and the right and bottom edges lie outside, so a
        // 10 by 10 item contains 0..9 on each axis.
        return x >= 0 && y >= 0 && x < this.width && y < this.height;
    }

    public boolean isPointerOver(int x, int y) {
        return containsPoint(x, y);
    }

    protected boolean keyPressed(int keyCode, int gameAction) {
        return handleKeyEvent(keyCode, gameAction);
    }

    protected boolean keyReleased(int keyCode, int gameAction) {
        return false;
    }

    protected boolean pointerPressed(int x, int y) {
        return handlePointerPress(x, y);
    }

    protected boolean pointerReleased(int x, int y) {
        return handlePointerRelease(x, y);
    }

    protected boolean pointerDragged(int x, int y) {
        return handlePointerDrag(x, y);
    }

    /**
     * A key pressed while the item has the focus: typing keys go to an editable item, the select
     * key runs the item's command.
     */
    protected boolean handleKeyEvent(int keyCode, int gameAction) {
        // A key the item consumes as input wins over the select key.
        if (isAcceptedKey(keyCode, gameAction)) {
            return true;
        }
        return EventHandler.isSelectKey(keyCode, gameAction) && executeCommand();
    }

    public boolean isAcceptedKey(int keyCode, int gameAction) {
        return false;
    }

    protected boolean handlePointerPress(int x, int y) {
        return handlePointerHit(x, y);
    }

    protected boolean handlePointerHit(int x, int y) {
        return false;
    }

    protected boolean handlePointerRelease(int x, int y) {
        return handleTap(x, y);
    }

    /**
     * A tap released on the item at x, y.
     */
    protected boolean handleTap(int x, int y) {
        // The tap must land inside the item before the command runs.
        return matchesAction(x, y) && activate();
    }

    protected boolean handlePointerDrag(int x, int y) {
        return false;
    }

    protected boolean matchesAction(int x, int y) {
        return containsPoint(x, y);
    }

    protected boolean activate() {
        return executeCommand();
    }

    /**
     * Runs the item's command: its own listener gets it, or else the screen does.
     */
    protected boolean executeCommand() {
        EventHandler handler = getEventHandler();
        // When an owner exists, the EventHandler decides the command and defaultCommand is not
        // used; without an owner, defaultCommand is used.
        ExtendedCommand cmd = handler != null ? handler.getCommandFor(this) : this.defaultCommand;
        if (cmd == null) {
            return false;
        }
        // The item's own listener takes precedence, and the screen handles the command only when
        // no listener is set; once a command exists, true is returned either way.
        if (this.commandListener != null) {
            this.commandListener.commandPerformed(cmd, this);
        } else if (handler != null) {
            handler.handleCommand(cmd);
        }
        return true;
    }

    protected void dismiss() {
        requestRepaint();
    }

    protected void setFocused(boolean focused) {
        this.focused = focused;
    }

    // ---------------------------------------------------------------- owner and commands

    public EventHandler getEventHandler() {
        Item item = this;
        // Climbs parents until an item has an owner or there is no parent left; the topmost item's
        // owner, possibly null, is the result.
        while (item.owner == null && item.parent != null) {
            item = item.parent;
        }
        this.screen = item.owner;
        return this.screen;
    }

    public Callback getScreen() {
        return getEventHandler();
    }

    public void addCommand(ExtendedCommand cmd) {
        if (this.commands == null) {
            this.commands = new Vector();
        }
        // Adding the same command twice keeps one entry.
        if (!this.commands.contains(cmd)) {
            this.commands.addElement(cmd);
        }
        if (this.defaultCommand == null) {
            this.defaultCommand = cmd;
        }
        // An item with commands becomes interactive: mode 0 is raised to 3, and other modes are
        // kept.
        if (this.interactionMode == 0) {
            this.interactionMode = 3;
        }
    }

    public void removeCommand(ExtendedCommand cmd) {
        if (this.commands != null) {
            this.commands.removeElement(cmd);
        }
        if (cmd == this.defaultCommand) {
            // Removing the default promotes the first remaining command; when none is left, there
            // is no default.
            this.defaultCommand = this.commands == null || this.commands.isEmpty()
                    ? null : (ExtendedCommand) this.commands.elementAt(0);
        }
    }

    public void setListener(ItemCommandListener listener) {
        this.commandListener = listener;
    }
}
