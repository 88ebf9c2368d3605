/*
 * Palette drawing a border as nested one-pixel rectangles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangular border of the given width.
 */
public class Stroke extends Palette {
	private final int color;

	public Stroke(int color, int width) {
		this.color = color;
		this.width = width;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(this.color);
		for (int t = 0; t < this.width; t++) {
			// Each pass steps 1 pixel inward: width 2 on 10 by 10 draws 9 by 9 at x, then 7 by 7
			// at x + 1.
			g.drawRect(x + t, y + t, width - 1 - (t << 1), height - 1 - (t << 1));
		}
	}
}
