/*
 * Positions items that were measured elsewhere, then paints only those that were placed.
 * layoutItems must run before paint and the getters, and paint must get the same array.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Places already measured items left to right in lines, wrapping at the line width, with a space
 * between neighbours on a line.
 */
public class FlowLayout {
	private int contentWidth, contentHeight;
	private int placed;

	/**
	 * Sets each item's x and y relative to the layout's top left. With maxHeight >= 0, items of a
	 * line that would end below it are left out.
	 */
	public void layoutItems(Item[] items, int lineWidth, int maxHeight) {
		// The gap is one space in the default font, whatever fonts the items use.
		int gap = Font.getDefaultFont().charWidth(' ');
		int x = 0, y = 0, lineHeight = 0, lineStart = 0;
		this.contentWidth = 0;
		this.placed = items.length;
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
			// A line breaks only when it already holds an item, so an item wider than lineWidth
			// still gets a line of its own.
			if (x > 0 && x + item.itemWidth > lineWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
				lineStart = i;
			}
			if (item.itemHeight > lineHeight) {
				lineHeight = item.itemHeight;
			}
			if (maxHeight >= 0 && y + lineHeight > maxHeight) {
				this.placed = lineStart;
				lineHeight = 0;
				break;
			}
			item.x = x;
			item.y = y;
			x += item.itemWidth;
			if (x > this.contentWidth) {
				this.contentWidth = x;
			}
			// The gap follows every item, but contentWidth is taken before it, so a trailing gap
			// never counts.
			x += gap;
		}
		this.contentHeight = y + lineHeight;
	}

	public int getContentWidth() {
		return this.contentWidth;
	}

	public int getContentHeight() {
		return this.contentHeight;
	}

	public void paint(Item[] items, int x, int y, int leftBorder, int rightBorder, Graphics g) {
		for (int i = 0; i < this.placed; i++) {
			Item item = items[i];
			int itemX = x + item.x;
			item.paint(itemX, y + item.y, itemX, itemX + item.itemWidth, g);
		}
	}
}
