/*
 * Draws a border as nested rounded rectangles, one per pixel of width, all in one colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rounded rectangular border of the given width.
 */
public class Outline extends Palette {
	private final int color, arcWidth, arcHeight;

	public Outline(int color, int width, int arcWidth, int arcHeight) {
		this.color = color;
		this.width = width;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(this.color);
		// Each ring is inset one more pixel on every side, so width 2 draws a full-size ring and
		// one 2 pixels smaller; sizes subtract 1 because drawRoundRect covers width + 1 pixels.
		for (int t = 0; t < this.width; t++) {
			g.drawRoundRect(x + t, y + t, width - 1 - (t << 1), height - 1 - (t << 1), this.arcWidth, this.arcHeight);
		}
	}
}
