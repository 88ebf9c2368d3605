/*
 * One row that shows a host cell in a left column iconWidth pixels wide, with a primary text to
 * its right and an optional secondary text beneath that. The row's height is the taller of the
 * text stack and the host, and its width is the whole screen. The public id fields are stored for
 * callers and are not used in drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabeledItem extends BaseItem {

    public String feedId;
    public String sck;
    public String commentId;
    public String authorId;

    private int iconWidth;


    private final PageCell host;
    private final StringItem primaryText;
    private final WrappedLinkText secondaryText;

    public LabeledItem(PageCell host, String title, String sck, String feedId, String commentId, String secondary, int iconWidth, Style style) {
        super(null, style);
        this.primaryText = new WrappedLinkText(title, 3, iconWidth, StyleRegistry.messageTextStyle);
        this.commentId = commentId;
        this.feedId = feedId;
        this.sck = sck;
        this.iconWidth = iconWidth;
        this.host = host;
        if (secondary != null) {
            this.secondaryText = new WrappedLinkText(secondary, 3, this.iconWidth, StyleRegistry.createDateStyle);
        } else {
            this.secondaryText = null;
        }

    }

    protected final int getPreferredWidth() {
        return MainCanvas.getScreenWidth();
    }

    /**
     * Clearing cachedLines makes the primary text wrap again at the new width. Height is primary
     * plus padding+2, plus secondary plus padding when present, then compared with the host. For
     * example, with padding 4, primary 30 and secondary 14 the stack is 54. A host of 48 leaves
     * 54.
     */
    protected final int getHeightForWidth(int width) {
        this.primaryText.cachedLines = null;

        int height = this.primaryText.measureHeight(width, width, 200) + (this.padding + 2);
        if (this.secondaryText != null) {
            height += this.secondaryText.measureHeight(width, width, 200) + this.padding;
        }
        int hostHeight = this.host.measureHeight(width, width, 200);

        return Math.max(height, hostHeight);
    }

    public final void paintContent(Graphics g, int width) {
        this.host.paint(0, 0, 0, this.iconWidth, g);
        this.primaryText.paint(this.iconWidth, 0, 0, width, g);
        if (this.secondaryText != null) {
            // The secondary text is placed 3 pixels right of the column and 2 pixels below the
            // primary text's measured height.
            this.secondaryText.paint(this.iconWidth + 3, this.primaryText.itemHeight + 2, 0, width, g);
        }
    }
}
