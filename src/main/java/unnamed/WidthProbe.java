/*
 * Gives a Canvas subclass that can be instantiated for its size while drawing nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas made only to read the screen width before MainCanvas exists.
 */
final class WidthProbe extends Canvas {
	protected void paint(Graphics g) {
	}
}
