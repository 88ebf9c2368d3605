/*
 * Base type for style backgrounds: a subclass fills the rectangle given to paint, using the
 * Graphics passed in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The background of a style, painted behind an item or screen.
 */
public abstract class Layer {
	protected int thickness;

	public abstract void paint(int x, int y, int width, int height, Graphics g);
}
