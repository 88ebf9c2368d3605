/*
 * Paint has an empty body, so the probe draws nothing if it is ever shown.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas made only to read the screen height before MainCanvas exists.
 */
final class HeightProbe extends Canvas {
	protected void paint(Graphics g) {
	}
}
