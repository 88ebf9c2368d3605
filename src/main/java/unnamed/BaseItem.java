/*
 * Base for custom-drawn list items. Subclasses supply a preferred width, a height for a given
 * width and a paint routine. updateLayout turns these into the item's size, and paint wraps the
 * subclass drawing in a clip and a translation to the item's origin. The input handlers share the
 * ignoreInput flag, which onHide and setBounds set to true and each handler sets back to false
 * before testing it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseItem extends Item {

    private static final Font defaultFont = Font.getDefaultFont();

    private int lastWidth;
    private int lastHeight;

    /**
     * Holds x, y, width and height in slots 0 to 3. handleKeyEvent resets it to the whole item.
     */
    private int[] clipBounds;
    private int clipWidth;
    private int clipHeight;

    private boolean ignoreInput;
    private boolean keyHandling;

    public BaseItem(String label, Style style) {
        super(null, 0, 3, style);
        this.clipBounds = new int[4];
    }

    protected abstract int getPreferredWidth();

    protected abstract int getHeightForWidth(int width);

    protected abstract void paintContent(Graphics g, int width);

    protected final String getItemType() {
        return "customitem";
    }

    /**
     * Clamps the preferred width to the available width and asks the subclass for the height at
     * that width. For example, a preferred 300 on a 240 width becomes 240, and the height is
     * computed for 240. contentHeight receives the unclamped preferred value and layoutHeight the
     * computed height.
     */
    protected final void updateLayout(int firstLineWidth, int width, int height) {
        boolean isNew = width != this.lastWidth || height != this.lastHeight;
        if (isNew) {
            this.lastWidth = width;
            this.lastHeight = height;
        }

        int prefWidth;
        this.contentHeight = prefWidth = this.getPreferredWidth();
        if (prefWidth > width) {
            prefWidth = width;
        }

        int heightForWidth;
        this.layoutHeight = heightForWidth = this.getHeightForWidth(prefWidth);
        // This reads the old height before it is overwritten below. A shrinking item makes its
        // MenuContainer parent lay out again.
        if (this.height > heightForWidth && this.parent instanceof MenuContainer) {
            ((MenuContainer) this.parent).layout(0, 0, this.anchorX, prefWidth, heightForWidth, true);
        }

        this.width = prefWidth;
        this.height = heightForWidth;
    }

    /**
     * The clip position is kept in locals and its size in fields, so the caller's clip is restored
     * exactly after drawing. Translating by x and y lets paintContent draw from 0,0 inside a clip
     * as large as the item.
     */
    protected final void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        this.clipWidth = g.getClipWidth();
        this.clipHeight = g.getClipHeight();
        g.clipRect(x, y, this.width, this.height);
        g.translate(x, y);
        g.setColor(0);
        g.setStrokeStyle(0);
        g.setFont(defaultFont);

        this.paintContent(g, this.width);


        g.translate(-x, -y);
        g.setClip(oldClipX, oldClipY, this.clipWidth, this.clipHeight);
    }

    protected final void setParent(Style style) {
        super.setParent(style);
    }

    /**
     * Applying a style turns keyHandling off, so the clip reset in handleKeyEvent does not run
     * again until keyHandling is set true.
     */
    protected final Style applyStyle(Style style, int flags) {
        this.keyHandling = false;
        return super.applyStyle(style, flags);
    }

    /**
     * The clip reset runs only for arrow-style game actions that did not come from the matching
     * number key. For example, UP produced by KEY_NUM2 is skipped. A non-interactive item swallows
     * the key by returning true, and an interactive one passes it to the superclass.
     */
    public boolean handleKeyEvent(int keycode, int event) {
        if (this.keyHandling && (event == Canvas.UP && keycode != Canvas.KEY_NUM2 || event == Canvas.LEFT && keycode != Canvas.KEY_NUM4 || event == Canvas.DOWN && keycode != Canvas.KEY_NUM8 || event == Canvas.RIGHT && keycode != Canvas.KEY_NUM6)) {
            this.clipBounds[0] = 0;
            this.clipBounds[1] = 0;
            this.clipBounds[2] = this.width;
            this.clipBounds[3] = this.height;
        }

        this.ignoreInput = false;
        if (this.ignoreInput || !this.isInteractive()) {
            return true;
        }

        return super.handleKeyEvent(keycode, event);
    }

    protected final boolean handlePointerPress(int x, int y) {
        this.ignoreInput = false;
        if (this.ignoreInput || !this.isInteractive()) {
            return true;
        }

        return super.handlePointerPress(x, y);
    }

    protected final boolean handlePointerRelease(int x, int y) {
        this.ignoreInput = false;
        if (this.ignoreInput || !this.isInteractive()) {
            return true;
        }

        return super.handlePointerRelease(x, y);
    }

    /**
     * A point outside returns false. A point inside returns false when the item is interactive and
     * true when it is not.
     */
    public final boolean handlePointerHit(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return false;
        }

        this.ignoreInput = false;
        if (!this.ignoreInput && this.isInteractive()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the point is inside and the item is interactive.
     */
    protected boolean handleTap(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return false;
        } else {
            this.ignoreInput = false;
            if (!this.ignoreInput && !this.isInteractive()) {
                return false;
            }

            return true;
        }
    }

    protected final boolean handleFocusMove(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return false;
        } else {
            this.ignoreInput = false;
            if (!this.ignoreInput && !this.isInteractive()) {
                return false;
            }

            return true;
        }
    }

    /**
     * Hiding sets ignoreInput. The next handler call clears it again before checking it.
     */
    protected final void onHide() {
        this.ignoreInput = true;
        super.onHide();
    }

    protected final void setBounds(int x, int y, int width, int height) {
        this.ignoreInput = true;
        super.setBounds(x, y, width, height);
    }
}
