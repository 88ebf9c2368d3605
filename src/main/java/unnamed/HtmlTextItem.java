/*
 * Renders text containing simple HTML as a flow of styled word items. layoutText parses the markup
 * into one StringItem per word, each styled by its enclosing tags. It then measures the items and
 * arranges them with a FlowLayout, caching both. Once that layout exists, painting, preferred
 * width and height come from it instead of the line-based superclass. If parsing throws
 * IOException, the superclass's plain line layout is used.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HtmlTextItem extends RichTextBase {

    private FlowLayout richLayout;
    private transient Item[] cachedItems;

    public HtmlTextItem() {
        this.richEnabled = true;
    }

    /**
     * Without a cached rich layout, this draws plain lines. Otherwise the block starts
     * contentHeight above y. A value of 3 in the low two anchor bits centers it and a value of 2
     * right-aligns it. For example, borders 0 and 240 with content width 200 shift x by 20 when
     * centered and by 40 when right-aligned.
     */
    public final void paintLines(String[] lines, int color, int x, int y, int leftBorder, int rightBorder, int lineHeight, int maxWidth, int anchor, Graphics g) {
        if (this.richLayout == null) {
            super.paintLines(lines, color, x, y, leftBorder, rightBorder, lineHeight, maxWidth, anchor, g);
            return;
        }

        int top = y - this.richLayout.getContentHeight();
        if ((anchor & 3) == 3) {
            x += (rightBorder - leftBorder - this.richLayout.getContentWidth()) / 2;
        } else if ((anchor & 3) == 2) {
            x += rightBorder - leftBorder - this.richLayout.getContentWidth();
        }

        this.richLayout.paint(this.cachedItems, x, top, leftBorder, rightBorder, g);
    }

    /**
     * The root style is derived and stripped of background, font and certain layout bits, so each
     * word takes only what its tags add.
     */
    public final String[] layoutText(String text, int color, Font font, int firstLineWidth, int lineWidth) {
        ObjectList itemList = new ObjectList();

        Style style;
        (style = this.rootStyle.derive(true)).removeAttribute(88);
        // clear the layout bits 0x3C00
        style.flags &= -15361;
        style.background = null;
        style.font = null;

        try {
            HtmlParser parser;
            (parser = new HtmlParser(new StringSourceReader(text), false)).lenient = true;

            this.parseHtml(parser, style, itemList);

        } catch (IOException e) {
            Logger.log("error", "de.enough.polish.ui.texteffects.HtmlTextEffect", 117, "Unable to parse text " + text, e);
            return super.layoutText(text, color, font, firstLineWidth, lineWidth);
        }

        Item[] itemArray = (Item[]) itemList.toArray(new Item[itemList.size]);

        // Each item is measured at the full line width before FlowLayout arranges them.
        for (int i = 0; i < itemArray.length; ++i) {
            itemArray[i].measureHeight(lineWidth, lineWidth, -1);
        }

        FlowLayout layout;
        (layout = new FlowLayout()).layoutItems(itemArray, lineWidth, -1);
        // Caching the items and layout here switches paintLines, getPreferredWidth and
        // getHeightForItems to the rich path.
        this.cachedItems = itemArray;
        this.richLayout = layout;
        // A single empty line is returned so that line-based callers see one line, while the real
        // content lives in the cached layout.
        return new String[]{""};
    }

    /**
     * Recursive descent over the tokens. A type 2 token starts a nested call with that tag's
     * style, and that call consumes tokens until a type 3 token ends it, so a tag's style covers
     * everything up to its matching close. Type 4 text becomes word items in the current style.
     */
    private void parseHtml(HtmlParser parser, Style style, ObjectList itemList) {
        int tokenType;
        while ((tokenType = parser.nextToken()) != 1) {
            if ((tokenType = parser.tokenType) == 2) {
                String tagName = parser.tagName.toLowerCase();
                int fontStyleFlags = -1;
                if ("b".equals(tagName)) {
                    fontStyleFlags = Font.STYLE_BOLD;
                } else if ("i".equals(tagName)) {
                    fontStyleFlags = Font.STYLE_ITALIC;
                }

                String attributeValue;
                // The style is looked up by the class attribute, falling back to id. Without
                // either, or with an unknown name, the enclosing style is used.
                if ((attributeValue = parser.getAttribute("class")) == null) {
                    attributeValue = parser.getAttribute("id");
                }

                Style attributeStyle = null;
                if (attributeValue != null) {
                    attributeStyle = StyleRegistry.getStyle(attributeValue);
                }

                if (attributeStyle == null) {
                    attributeStyle = style;
                }

                if (fontStyleFlags != -1) {
                    // Bold and italic OR their bit into FONT_STYLE on a derived style, keeping
                    // bits already set. An i tag inside a b tag gives 1 | 2 = 3.
                    Integer fontStyle = (Integer) (attributeStyle = attributeStyle.derive(true)).getAttribute(Style.FONT_STYLE);
                    attributeStyle.setAttribute(Style.FONT_STYLE, fontStyle == null ? new Integer(fontStyleFlags) : new Integer(fontStyle.intValue() | fontStyleFlags));
                }

                this.parseHtml(parser, attributeStyle, itemList);
            } else {
                if (tokenType == 4) {
                    addWords(parser.getText(), style, itemList);
                } else if (tokenType == 3) {
                    break;
                }
            }
        }

    }

    /**
     * Splitting on spaces gives the flow layout each word as its own item, all sharing one style.
     */
    private static void addWords(String text, Style style, ObjectList itemList) {
        String[] words = TextWrapper.split(text, ' ');

        for (int i = 0; i < words.length; ++i) {
            String word = words[i];
            itemList.add(new StringItem(null, word, style));
        }
    }

    public final void drawText(String text, int x, int y, int anchor, Graphics g) {
        g.drawString(text, x, y, anchor);
    }

    public final void setStyle(Style style) {
        super.setStyle(style);
    }

    public final int getPreferredWidth() {
        if (this.richLayout == null) {
            return super.getPreferredWidth();
        } else {
            return this.richLayout.getContentWidth();
        }
    }

    /**
     * When no rich layout exists yet, the text is laid out at unbounded width so that one gets
     * built. If parsing failed, the superclass measures the returned lines instead.
     */
    public final int getHeightForText(String text) {
        String[] lines = null;
        if (this.richLayout == null) {
            lines = this.layoutText(text, 0, this.getFont(), Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        return this.getHeightForItems(null, lines);
    }

    public final int getHeightForItems(Item item, String[] lines) {
        if (this.richLayout == null) {
            return super.getHeightForItems(item, lines);
        } else {
            return this.richLayout.getContentHeight();
        }
    }
}
