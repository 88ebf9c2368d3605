/*
 * Base type for style borders: a subclass draws into the rectangle given to paint, using the
 * Graphics passed in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The border of a style, painted around an item or screen; width is its thickness in pixels.
 */
public abstract class Palette {
	public int width;

	public abstract void paint(int x, int y, int width, int height, Graphics g);
}
