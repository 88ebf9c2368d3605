/*
 * Wraps a text into lines with a font and paints them with an optional alignment, for StringItem
 * to delegate to. layoutText records the widest line for getPreferredWidth. paintLines draws each
 * line through drawText, which subclasses can override to change how a single line is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text effect of a style (attribute 88): it wraps a StringItem's text into lines and paints them.
 * This base wraps plain text with TextWrapper; subclasses lay the text out richly.
 */
public abstract class RichTextBase {
    protected boolean richEnabled;
    protected Style rootStyle;
    private int preferredWidth;

    public RichTextBase() {
    }

    public void setStyle(Style style) {
        this.rootStyle = style;
    }

    /**
     * The style's font, else the device default when there is no style or the style gives no font.
     */
    public Font getFont() {
        Font font = rootStyle == null ? null : rootStyle.getFont();
        return font == null ? Font.getDefaultFont() : font;
    }

    /**
     * color is not used here; font alone measures the lines.
     */
    public String[] layoutText(String text, int color, Font font, int firstLineWidth, int lineWidth) {
        String[] lines = TextWrapper.wrap(text, font, firstLineWidth, lineWidth);
        preferredWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            preferredWidth = Math.max(preferredWidth, font.stringWidth(lines[i]));
        }
        return lines;
    }

    /**
     * Lines go down from y, each lineHeight apart. Anchor bits 3 centre a line between the
     * borders and 2 right-align it.
     */
    public void paintLines(String[] lines, int color, int x, int y, int leftBorder, int rightBorder, int lineHeight, int maxWidth, int anchor, Graphics g) {
        Font font = getFont();
        g.setColor(color);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            int lx = x;
            if ((anchor & 3) == 3) {
                // Offsets from x, not leftBorder: borders 0 and 100 with a 40-pixel line give x +
                // 30 centred and x + 60 right-aligned.
                lx += (rightBorder - leftBorder - font.stringWidth(lines[i])) / 2;
            } else if ((anchor & 3) == 2) {
                lx += rightBorder - leftBorder - font.stringWidth(lines[i]);
            }
            drawText(lines[i], lx, y, Graphics.TOP | Graphics.LEFT, g);
            y += lineHeight;
        }
    }

    public void drawText(String text, int x, int y, int anchor, Graphics g) {
        g.drawString(text, x, y, anchor);
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    /**
     * item is not used; three lines of a 12-pixel font give 36.
     */
    public int getHeightForItems(Item item, String[] lines) {
        return lines == null ? 0 : lines.length * getFont().getHeight();
    }
}
