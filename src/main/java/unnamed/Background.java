/*
 * Fills the given rectangle with one colour. Background(int) wraps rgb in a non-dynamic Color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An opaque single-colour background.
 */
public class Background extends Layer {
	private final Color color;

	public Background(int rgb) {
		this(new Color(rgb, false));
	}

	public Background(Color color) {
		this.color = color;
	}

	public void paint(int x, int y, int width, int height, Graphics g) {
		// A dynamic colour paints nothing, so whatever lies beneath stays visible.
		if (this.color.isDynamic) {
			return;
		}
		g.setColor(this.color.getRgb());
		g.fillRect(x, y, width, height);
	}
}
