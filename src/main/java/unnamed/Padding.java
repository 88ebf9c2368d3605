/*
 * Fills the four edges of a rectangle in one colour, each edge with its own thickness.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A border with its own width on each side: top, bottom, left, right.
 */
public class Padding extends Palette {
	private final int color, top, bottom, left, right;

	public Padding(int color, int top, int bottom, int left, int right) {
		this.color = color;
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		g.setColor(this.color);
		// The strips overlap at the corners; an edge of thickness 0 draws nothing.
		g.fillRect(x, y, width, this.top);
		g.fillRect(x, y + height - this.bottom, width, this.bottom);
		g.fillRect(x, y, this.left, height);
		g.fillRect(x + width - this.right, y, this.right, height);
	}
}
