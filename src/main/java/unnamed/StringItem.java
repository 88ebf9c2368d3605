/*
 * Lays out a label and text as wrapped lines and paints them in the style's font and colour.
 * applyStyle with full set picks up font, colour and an optional RichTextBase effect. computeSize
 * wraps through layoutLines into lines and a content size, and paint draws those lines, handing
 * both steps to the effect when one is set. setText calls invalidate, since lines only change when
 * layoutLines runs.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to the available width with the style's font and colour.
 */
public class StringItem extends Item {
    protected String text;
    public Font font;
    public int textColor;
    /**
     * Set by layoutLines; null when there is nothing to show.
     */
    public String[] lines;
    public RichTextBase effect;
    public String ellipsis;

    public StringItem(String label, String text) {
        this(label, text, 0, null);
    }

    public StringItem(String label, String text, Style style) {
        this(label, text, 0, style);
    }

    public StringItem(String label, String text, int interactionMode, Style style) {
        super(label, 0, interactionMode, style);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    protected void clearContent() {
        setText("");
    }

    protected String getTagName() {
        return "stringitem";
    }

    public void applyStyle(Style style, boolean full) {
        super.applyStyle(style, full);
        // A partial apply keeps font, colour and effect as they were.
        if (full) {
            this.font = style.getFont();
            this.textColor = style.getTextColor();
            Object fx = style.getAttribute(88);
            // An attribute 88 of another type leaves no effect.
            this.effect = fx instanceof RichTextBase ? (RichTextBase) fx : null;
            if (this.effect != null) {
                this.effect.setStyle(style);
            }
        }
    }

    protected void computeSize(int firstLineWidth, int availWidth, int availHeight) {
        layoutLines(firstLineWidth, availWidth, availHeight);
        this.itemWidth = this.contentWidth;
        this.itemHeight = this.contentHeight;
    }

    /**
     * Wraps the text into lines: the first line firstLineWidth wide, the others availWidth.
     */
    protected void layoutLines(int firstLineWidth, int availWidth, int availHeight) {
        if (this.font == null) {
            this.font = Font.getDefaultFont();
        }
        // as in MIDP, the label is shown before the text
        String shownText = this.label == null || this.label.length() == 0 ? this.text : this.label + " " + this.text;
        // No text or no width leaves no lines and a zero size, which paint then skips.
        if (shownText == null || shownText.length() == 0 || availWidth <= 0) {
            this.lines = null;
            this.contentWidth = this.contentHeight = 0;
            return;
        }
        // A non-positive first-line width means no indent, so every line gets availWidth.
        if (firstLineWidth <= 0) {
            firstLineWidth = availWidth;
        }
        this.lines = this.effect != null
                ? this.effect.layoutText(shownText, this.textColor, this.font, firstLineWidth, availWidth)
                : TextWrapper.wrap(shownText, this.font, firstLineWidth, availWidth);
        int max = 0;
        for (int i = 0; i < this.lines.length; i++) {
            // Measured with this.font even when an effect did the wrapping.
            max = Math.max(max, measureWidth(this.lines[i]));
        }
        this.contentWidth = max;
        // Three lines of a 12-pixel font give a height of 36.
        this.contentHeight = this.lines.length * getLineHeight();
    }

    public int getLineHeight() {
        if (this.font == null) {
            this.font = Font.getDefaultFont();
        }
        return this.font.getHeight();
    }

    public int charWidth(char c) {
        return this.font.charWidth(c);
    }

    public int measureWidth(String s) {
        return this.font.stringWidth(s);
    }

    /**
     * Each line is placed between leftBorder and rightBorder as the layout aligns it.
     */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (this.lines == null) {
            return;
        }
        // centered wins when both flags are set; 3 and 2 match RichTextBase's anchor bits.
        int anchor = this.centered ? 3 : this.rightAligned ? 2 : 0;
        if (this.effect != null) {
            // The effect gets the border span as its maximum width.
            this.effect.paintLines(this.lines, this.textColor, x, y, leftBorder, rightBorder,
                    getLineHeight(), rightBorder - leftBorder, anchor, g);
            return;
        }
        g.setFont(this.font);
        g.setColor(this.textColor);
        int lineHeight = getLineHeight();
        for (int i = 0; i < this.lines.length; i++) {
            if (anchor == 3) {
                // Centred on the borders' midpoint: borders 10 and 110 put the line's centre at
                // 60.
                g.drawString(this.lines[i], (leftBorder + rightBorder) / 2, y, Graphics.TOP | Graphics.HCENTER);
            } else if (anchor == 2) {
                // Right edge at rightBorder; only left-aligned lines use x.
                g.drawString(this.lines[i], rightBorder, y, Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString(this.lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            }
            y += lineHeight;
        }
    }
}
