/*
 * Lays child items out in a single column, tracks which child has the focus and routes input to
 * it. The Vector's order is both the painting order and the order the focus moves in. focusedIndex
 * points into it, and every insert and removal adjusts it so it keeps naming the same child.
 * layout gives each child a row availWidth wide and, when nothing is focused, focuses the first
 * interactive child. Keys go to the focused child first; a pointer press picks the child under the
 * point and moves the focus there before forwarding the event in the child's own coordinates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds items one under the other, moves the focus between the items that take it and passes
 * keys and pointer events to the focused item. offsetX/offsetY is where the owner paints it.
 */
public class MenuContainer extends Item {
    private final Vector children = new Vector();
    /**
     * -1 means no child has the focus.
     */
    protected int focusedIndex = -1;
    /**
     * When false, keys skip the focused child and only move the focus.
     */
    public boolean keyEventsEnabled = true;
    public int offsetX, offsetY;

    public MenuContainer() {
    }

    public MenuContainer(Style style) {
        super(null, 0, 0, style);
    }

    protected String getTagName() {
        return "container";
    }

    /**
     * Returns the new child's index, which is always the last one because append inserts at the
     * end.
     */
    public int add(Item item) {
        append(item);
        return this.children.size() - 1;
    }

    public void append(Item item) {
        insert(this.children.size(), item);
    }

    public void insert(int index, Item item) {
        // The child takes this container as its parent and inherits from this container's style
        // before it is stored.
        item.parent = this;
        item.attached = true;
        item.setParent(this.style);
        this.children.insertElementAt(item, index);
        // A child inserted at or before the focused one pushes it down one place: with the focus
        // at 2, an insert at 1 makes it 3.
        if (this.focusedIndex >= index) {
            this.focusedIndex++;
        }
        // A child added while the container is shown is shown at once, matching what onShow does
        // for the existing children.
        if (this.shown) {
            item.onShow();
        }
        invalidate();
    }

    public void removeAt(int index) {
        Item item = get(index);
        // Removing the focused child clears the focus first, so its setFocused(false) and the
        // focus-change event fire while it is still in the list; removing a child above the focus
        // moves the index up by one.
        if (index == this.focusedIndex) {
            focus(-1);
        } else if (index < this.focusedIndex) {
            this.focusedIndex--;
        }
        this.children.removeElementAt(index);
        item.attached = false;
        item.onHide();
        invalidate();
    }

    public void clear() {
        // The focus is cleared before the children go, so the focused child is told it lost the
        // focus; here children are only marked detached, and onHide is not called on them.
        focus(-1);
        for (int i = this.children.size() - 1; i >= 0; i--) {
            get(i).attached = false;
        }
        this.children.removeAllElements();
        invalidate();
    }

    public void reset() {
        clear();
    }

    public Item get(int index) {
        return (Item) this.children.elementAt(index);
    }

    public Item getItem(int index) {
        return get(index);
    }

    public int size() {
        return this.children.size();
    }

    // ---------------------------------------------------------------- focus

    public int getFocusedIndex() {
        return this.focusedIndex;
    }

    public Item getFocusedItem() {
        // Returns null when nothing has the focus.
        return this.focusedIndex < 0 ? null : get(this.focusedIndex);
    }

    public void setFocusedIndex(int index) {
        // Out-of-range indexes and children that do not take the focus are ignored, leaving the
        // focus where it was.
        if (index >= 0 && index < size() && get(index).isInteractive()) {
            focus(index);
        }
    }

    /**
     * Moves the focus to index (-1 for none); the screen shows the new item's commands.
     */
    void focus(int index) {
        // The old item loses the focus before focusedIndex changes and the new one gains it
        // afterwards; then the event handler, if any, gets both, and either may be null.
        Item old = getFocusedItem();
        if (old != null) {
            old.setFocused(false);
        }
        this.focusedIndex = index;
        Item item = getFocusedItem();
        if (item != null) {
            item.setFocused(true);
        }
        EventHandler handler = getEventHandler();
        if (handler != null) {
            handler.onFocusChanged(old, item);
        }
    }

    /**
     * The next item from the focused one in direction (1 or -1) that takes the focus, or -1.
     */
    private int nextFocusable(int direction) {
        // Starts one step from the focus in the given direction: with no focus (-1), direction 1
        // scans from child 0, while direction -1 starts at -2 and returns -1 at once.
        for (int i = this.focusedIndex + direction; i >= 0 && i < size(); i += direction) {
            if (get(i).isInteractive()) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- layout and paint

    protected void computeSize(int firstLineWidth, int availWidth, int availHeight) {
        // Computing the size is a full layout at the origin; firstLineWidth is not used.
        layout(0, 0, 0, availWidth, availHeight, true);
    }

    /**
     * Places the children one under the other, each on a row availWidth wide.
     */
    public void layout(int x, int y, int anchorX, int availWidth, int availHeight, boolean force) {
        // Each child is measured with availWidth as both its first-line and full width, then
        // placed at x 0 with top as the running y; heights 20 and 30 put the second child at y 20
        // and make the container 50 tall.
        int top = 0;
        int maxWidth = 0;
        for (int i = 0; i < size(); i++) {
            Item item = get(i);
            int h = item.measureHeight(availWidth, availWidth, availHeight);
            item.setAvailableWidth(availWidth);
            item.setBounds(0, top, availWidth, h);
            maxWidth = Math.max(maxWidth, item.itemWidth);
            top += h;
        }
        // Runs after placement, so that when nothing is focused the first focusable child gets the
        // focus.
        if (this.focusedIndex < 0) {
            int first = nextFocusable(1);
            if (first >= 0) {
                focus(first);
            }
        }
        // contentWidth is the widest child's own width, while itemWidth is always the full
        // availWidth.
        this.contentWidth = maxWidth;
        this.contentHeight = top;
        this.itemWidth = availWidth;
        this.itemHeight = top;
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        // Children wholly above or below the clip are skipped; item.y is relative to the
        // container, so y is added before the test.
        int clipY = g.getClipY();
        int clipBottom = clipY + g.getClipHeight();
        for (int i = 0; i < size(); i++) {
            Item item = get(i);
            int iy = y + item.y;
            if (iy + item.height < clipY || iy > clipBottom) {
                continue;
            }
            Style s = item.style;
            // A focused child is painted with its focused style when it has one, otherwise with
            // its normal style, in the order background, border, content.
            if (item.focused) {
                Style focusedStyle = item.findChild(s, Style.FOCUSED_STYLE);
                if (focusedStyle != null) {
                    s = focusedStyle;
                }
            }
            if (s != null && s.background != null) {
                s.background.paint(x + item.x, iy, item.width, item.height, g);
            }
            if (s != null && s.border != null) {
                s.border.paint(x + item.x, iy, item.width, item.height, g);
            }
            // The left and right borders passed to the child are its own edges.
            item.paint(x + item.x, iy, x + item.x, x + item.x + item.width, g);
        }
    }

    public void animate(long now, DirtyRect dirty) {
        for (int i = 0; i < size(); i++) {
            get(i).animate(now, dirty);
        }
    }

    protected void onShow() {
        super.onShow();
        for (int i = 0; i < size(); i++) {
            get(i).onShow();
        }
    }

    protected void onHide() {
        super.onHide();
        for (int i = 0; i < size(); i++) {
            get(i).onHide();
        }
    }

    // ---------------------------------------------------------------- input

    /**
     * The focused item gets the key first; UP and DOWN it leaves move the focus to the previous
     * or next item that takes it.
     */
    protected boolean keyPressed(int keyCode, int gameAction) {
        Item item = getFocusedItem();
        // The focused child sees the key first; only if it declines does DOWN or UP move the
        // focus, and at either end of the list the key comes back unhandled.
        if (this.keyEventsEnabled && item != null && item.keyPressed(keyCode, gameAction)) {
            return true;
        }
        int next = gameAction == Canvas.DOWN ? nextFocusable(1)
                : gameAction == Canvas.UP ? nextFocusable(-1) : -1;
        if (next < 0) {
            return false;
        }
        focus(next);
        return true;
    }

    protected boolean keyReleased(int keyCode, int gameAction) {
        Item item = getFocusedItem();
        return item != null && item.keyReleased(keyCode, gameAction);
    }

    /**
     * Returns the first child under the point, testing each in the child's own coordinates by
     * subtracting its x and y.
     */
    private int indexAt(int x, int y) {
        for (int i = 0; i < size(); i++) {
            Item item = get(i);
            if (item.isPointerOver(x - item.x, y - item.y)) {
                return i;
            }
        }
        return -1;
    }

    protected boolean pointerPressed(int x, int y) {
        int i = indexAt(x, y);
        if (i < 0) {
            return false;
        }
        Item item = get(i);
        // A tap moves the focus only to a child that takes it, but the child gets the press either
        // way.
        if (item.isInteractive() && i != this.focusedIndex) {
            focus(i);
        }
        return item.pointerPressed(x - item.x, y - item.y);
    }

    protected boolean pointerReleased(int x, int y) {
        // Release and drag go to the focused child rather than the one under the point, so a drag
        // that leaves the pressed child still reaches it.
        Item item = getFocusedItem();
        return item != null && item.pointerReleased(x - item.x, y - item.y);
    }

    protected boolean pointerDragged(int x, int y) {
        Item item = getFocusedItem();
        return item != null && item.pointerDragged(x - item.x, y - item.y);
    }

    public boolean isPointerOver(int x, int y) {
        return indexAt(x, y) >= 0;
    }
}
