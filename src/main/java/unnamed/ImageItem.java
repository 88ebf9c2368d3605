/*
 * Shows an image as a layout item, or a single line of text when there is no image. When the image
 * is wider than the space offered, computeSize narrows the item to that space and records the
 * excess in overflowWidth. paint then clips to the item and draws the image shifted by
 * scrollOffset. The key and drag handlers keep scrollOffset between -overflowWidth and 0, so the
 * hidden part can be panned into view.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Item {

    private Image image;
    private String text;
    private int textColor;
    private Font font;
    /**
     * A value of -1 means no override; any other value replaces the measured height in
     * computeSize.
     */
    private int forcedHeight = -1;
    /**
     * Horizontal shift of the image, kept between -overflowWidth and 0; negative values bring its
     * right part into view.
     */
    private int scrollOffset;
    private int overflowWidth;
    /**
     * Image size at the last layout, compared in setImage to decide whether a new image needs a
     * relayout.
     */
    private int imageWidth;
    private int imageHeight;

    public ImageItem(String label, Image image, int layout,
            String text, Style style) {
        this(label, image, layout, text, 0, style);
    }

    public ImageItem(String label, Image image, int layout,
            String text, int appearanceMode, Style style) {
        super(label, layout, appearanceMode, style);
        this.image = image;
        this.text = text;
    }

    public final void setImage(Image img) {
        this.image = img;
        scrollOffset = 0;
        // A null image, or one of the same size, keeps the current layout and only repaints. An
        // image of a different size invalidates the item so that computeSize runs again.
        if (img == null || (imageWidth == img.getWidth()
                && imageHeight == img.getHeight())) {
            if (repaintNeeded) {
                requestRepaint();
            }
            return;
        }
        invalidate();
    }

    public final void paint(int x, int y, int leftBorder,
            int rightBorder, Graphics g) {
        int saveClipX = 0;
        int saveClipY = 0;
        int saveClipW = 0;
        int saveClipH = 0;

        if (image != null) {
            if (overflowWidth != 0) {
                saveClipX = g.getClipX();
                saveClipY = g.getClipY();
                saveClipW = g.getClipWidth();
                saveClipH = g.getClipHeight();

                // Clips horizontally to the item's width while keeping the caller's vertical clip,
                // so the overflowing part is not drawn; the saved clip is restored afterwards.
                g.clipRect(x, saveClipY, itemWidth, saveClipH);
            }
            int ix = x + scrollOffset;
            int iy = y;

            if (alignmentEnabled) {
                if (centered) {
                    // Centers between the shifted left edge and rightBorder; for example, ix 10
                    // and rightBorder 110 put the image's center at 60.
                    g.drawImage(image, ix + (rightBorder - ix) / 2, iy, Graphics.HCENTER | Graphics.TOP);
                } else if (rightAligned) {
                    g.drawImage(image, rightBorder, iy, Graphics.RIGHT | Graphics.TOP);
                } else {
                    g.drawImage(image, ix, iy, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawImage(image, ix, iy, Graphics.LEFT | Graphics.TOP);
            }

            if (overflowWidth != 0) {
                g.setClip(saveClipX, saveClipY, saveClipW, saveClipH);
            }
        } else if (text != null) {
            g.setColor(textColor);
            g.setFont(font);
            g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    protected final void computeSize(int firstLineWidth, int availWidth, int availHeight) {
        overflowWidth = 0;

        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();

            itemHeight = image.getHeight();
            itemWidth = image.getWidth();

            // Example: a 300-pixel image with 240 available gives overflowWidth 60, itemWidth 240
            // and a scrollOffset range of -60 to 0.
            if (itemWidth > availWidth) {
                overflowWidth = itemWidth - availWidth;
                itemWidth = availWidth;
                scrollMode = 3;
            }
        } else if (text != null) {
            if (font == null) {
                font = Font.getDefaultFont();
            }
            itemHeight = font.getHeight();
            itemWidth = font.stringWidth(text);
        } else {
            itemHeight = 0;
            itemWidth = 0;
        }

        if (forcedHeight != -1) {
            itemHeight = forcedHeight;
        }
    }

    protected final String getTypeName() {
        return "img";
    }

    public final void applyStyle(Style style, boolean fullStyle) {
        super.applyStyle(style, fullStyle);
        if (fullStyle) {
            textColor = style.getTextColor();
            font = style.getFont();
        }
    }

    protected final boolean handleKeyEvent(int keyCode, int type) {
        // scrolls an image wider than the item horizontally in steps of 10
        if (overflowWidth != 0) {
            if (type == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
                if (scrollOffset + overflowWidth > 0) {
                    int delta = 10;
                    // Clamps the last step: an offset of -55 with overflow 60 would reach -65, so
                    // delta becomes 5 and the offset stops at -60.
                    if (scrollOffset - delta + overflowWidth < 0) {
                        delta = scrollOffset + overflowWidth;
                    }
                    scrollOffset -= delta;
                    return true;
                }
            } else if (type == Canvas.LEFT
                    && keyCode != Canvas.KEY_NUM4) {
                // Mirror of the right case, stepping back toward 0. At either edge the key falls
                // through to the inherited handler.
                if (scrollOffset < 0) {
                    int delta = 10;
                    if (scrollOffset + delta > 0) {
                        delta = -scrollOffset;
                    }
                    scrollOffset += delta;
                    return true;
                }
            }
        }
        return super.handleKeyEvent(keyCode, type);
    }

    protected final boolean handlePointerDrag(int px, int py) {
        if (overflowWidth != 0 && isPointerOver(px, py)) {
            // Measures the pointer against the item's midpoint; with itemWidth 240 and offset 0,
            // px 150 gives -30, while px 100 gives 20, which is clamped to 0.
            int newOffset = scrollOffset + (itemWidth >> 1) - px;
            if (newOffset + overflowWidth < 0) {
                newOffset = -overflowWidth;
            } else if (newOffset > 0) {
                newOffset = 0;
            }
            // Reports the drag as handled only when the offset actually changed; otherwise the
            // inherited drag handling runs.
            if (newOffset != scrollOffset) {
                scrollOffset = newOffset;
                return true;
            }
        }
        return super.handlePointerDrag(px, py);
    }
}
