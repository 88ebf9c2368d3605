/*
 * A list entry that paints as an IconItem and, when boxed, draws its selection mark beside the
 * right border. Firing it asks its parent ResultList to select it.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a ResultList. It holds its selected state; an entry without an icon shows a box
 * (multiple) or a round mark (exclusive) at its right edge, filled when selected.
 */
public class ChoiceItem extends IconItem {
    public boolean selected;
    private final int choiceType;
    private final boolean boxed;

    public ChoiceItem(String text, Image icon, int choiceType, Style style) {
        super(text, icon, style);
        this.choiceType = choiceType;
        // Only entries without an icon in a non-IMPLICIT list get a mark; an icon or an IMPLICIT
        // list means no mark.
        this.boxed = icon == null && choiceType != Choice.IMPLICIT;
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paint(x, y, leftBorder, rightBorder, g);
        if (boxed) {
            // The mark is 10 by 10, starting 12 pixels left of rightBorder and 2 below the top.
            // With rightBorder 240 the outline spans x 228 to 237 and the fill spans x 230 to 235.
            int bx = rightBorder - 12;
            int by = y + 2;
            if (choiceType == Choice.MULTIPLE) {
                g.drawRect(bx, by, 9, 9);
                if (selected) {
                    g.fillRect(bx + 2, by + 2, 6, 6);
                }
            } else {
                // Any non-IMPLICIT type other than MULTIPLE draws a circle in the same box.
                g.drawArc(bx, by, 9, 9, 0, 360);
                if (selected) {
                    g.fillArc(bx + 2, by + 2, 6, 6, 0, 360);
                }
            }
        }
    }

    /**
     * Firing the entry selects it in its list.
     */
    protected boolean executeCommand() {
        // Without a ResultList parent the key is not consumed.
        if (parent instanceof ResultList) {
            ((ResultList) parent).select(this);
            return true;
        }
        return false;
    }
}
