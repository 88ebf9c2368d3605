/*
 * Draws an image beside, above or below the text of a string item. Style value 7 chooses where the
 * image goes. layoutLines works out the icon position and the total content size.
 * setAvailableWidth moves the icon once the final width is known. paint draws the image and then
 * moves the text area so the text does not cover it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconItem extends StringItem {
    private Image icon;
    // icon position: 4 left, 8 right, 16 above, 32 below, 3 centred
    private int iconAlign = 4;
    private int iconHeight;
    private int iconWidth;
    private int iconOffsetY;
    private int iconY;
    private int iconX;

    private boolean showText = true;

    public IconItem(String text, Image icon, Style style) {
        this(null, text, icon, style);
    }

    public IconItem(String label, String text, Image icon, Style style) {
        super(label, text, 3, style);

        if (icon != null) {
            setIcon(icon);
        }
    }

    protected String getTagName() {
        return "icon";
    }

    /**
     * With no icon, the item behaves as plain text, or has no size at all when the text is hidden.
     */
    protected void layoutLines(int width, int firstLineWidth, int lineHeight) {
        if (icon == null) {
            if (showText) {
                super.layoutLines(width, firstLineWidth, lineHeight);
                iconOffsetY = 0;
            } else {
                contentWidth = 0;
                contentHeight = 0;
            }
            return;
        }

        int w = icon.getWidth();
        int h = icon.getHeight();

        iconWidth = w;
        iconHeight = h;

        int offset = 0;

        // For a side icon, the gap is counted as part of the icon width. If the first line is left
        // with no room, it gets its full width back.
        if (iconAlign == 4 || iconAlign == 8) {
            w += horizontalGap;
            iconWidth = w;

            width -= w;
            firstLineWidth -= w;
            if (showText) {
                if (firstLineWidth <= 0) {
                    firstLineWidth += w;
                }
                super.layoutLines(width, firstLineWidth, lineHeight);
            } else {
                contentWidth = 0;
                contentHeight = h;
            }
            // vertical alignment bits: 0x30 or none centres, 0x20 aligns to the bottom
            if (h > contentHeight) {
                int valign = alignFlags & 0x30;
                if (valign == 0x30 || valign == 0) {
                    iconOffsetY = (h - contentHeight) / 2;
                } else if (valign == 0x20) {
                    iconOffsetY = h - contentHeight;
                } else {
                    iconOffsetY = 0;
                }
                contentHeight = h;
            } else if (contentHeight > h) {
                iconOffsetY = 0;
                int valign = alignFlags & 0x30;
                if (valign == 0x30 || valign == 0) {
                    offset = (contentHeight - h) / 2;
                } else if (valign == 0x20) {
                    offset = contentHeight - h;
                }
            } else {
                iconOffsetY = 0;
            }

            if (this.mirrored && iconAlign == 8) {
                // When mirrored and the icon is on the right, the content takes the full text
                // width, so the icon ends up at the far edge.
                contentWidth = width;
            }

            contentWidth += w;
        } else {
            h += verticalGap;
            iconHeight = h;
            if (showText) {
                super.layoutLines(width, firstLineWidth, lineHeight);
            } else {
                contentWidth = 0;
                contentHeight = 0;
            }
            // For an icon above or below, its height plus verticalGap is added, and the content is
            // at least as wide as the icon.
            contentHeight += h;

            if (w > contentWidth) {
                contentWidth = w;
            }
        }

        int x = 0;
        int y = offset;
        if (iconAlign != 4) {
            if (iconAlign == 8) {
                x = width;
            } else {
                if (this.mirrored) {
                    x = (firstLineWidth - w) >> 1;
                } else {
                    x = (contentWidth - w) >> 1;
                }
                if (iconAlign == 32) {
                    y += contentHeight - h;
                }
            }
        }

        iconX = x;
        iconY = y;
    }

    protected final void setAvailableWidth(int width) {
		// For an icon above or below, the icon is moved right by half the spare width; for
		// example, width 100 with content 60 moves it 20 pixels. A right icon is pinned to the
		// right edge.
		if (iconAlign == 16 || iconAlign == 32) {
			int dx = (width - contentWidth) / 2;
			iconX += dx;
		} else if (iconAlign == 8) {
			iconX = width - iconWidth;
		}

		super.setAvailableWidth(width);
	}
    
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (icon != null) {
            g.drawImage(icon, x + iconX, y + iconY, Graphics.LEFT | Graphics.TOP);

            // The text start is moved past a left icon, and the right border is pulled in for a
            // right icon. For a top icon the text starts below it; other alignments leave the text
            // where it is.
            if (iconAlign == 4) {
                x += iconWidth;
                leftBorder += iconWidth;
                y += iconOffsetY;
            } else if (iconAlign == 8) {
                rightBorder -= iconWidth;
                y += iconOffsetY;
            } else if (iconAlign == 16) {
                y += iconHeight;
            }
        }
        if (showText) {
            super.paint(x, y, leftBorder, rightBorder, g);
        }
    }

    public void applyStyle(Style style) {
        Integer iconLayout = style.getValue(7);
        if(iconLayout != null)  {
        	// Values outside 0 to 4 leave the alignment unchanged. The alignment is set before the
        	// super call applies the rest of the style.
        	switch(iconLayout.intValue()) {
        	case 0:
        		this.iconAlign = 4;
        		break;
        	case 1:
        		this.iconAlign = 8;
        		break;
        	case 2:
        		this.iconAlign = 16;
        		break;
        	case 3:
        		this.iconAlign = 32;
        		break;
        	case 4:
        		this.iconAlign = 3;
        		break;
        	}
        }
        super.applyStyle(style);
    }

    public void applyStyle(Style style, boolean recursive) {
        super.applyStyle(style, recursive);
    }

    public final void setIcon(Image icon) {
        if (icon != this.icon) {
            this.icon = icon;
            // A new layout is needed only when the item is attached and the size differs from the
            // stored icon size; otherwise a visible item is just repainted.
            if (isAttached() && icon != null && (iconWidth != icon.getWidth() || iconHeight != icon.getHeight())) {
                invalidate();
            } else if (shown) {
                requestRepaint();
            }
        }
    }

    public final void resetAlignment(int align) {
		// Puts the icon back on the left and forces a new layout.
		iconAlign = 4;
		invalidate();
	}
    
    public final void resetEffect() {
    	super.resetEffect();
    }
}
