/*
 * Overrides both UiComponent hooks with empty bodies; a call to either leaves the item and the
 * Graphics untouched.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The view of a keyboard row: the keys side by side, clipped to the row.
 * The container lays its items out and paints them itself; this view adds nothing to that.
 */
public class ClippedPanel extends UiComponent {
	protected void layout(Item parent, int index, int x, int y) {
	}

	protected void paint(int y, int x, int width, int index, Graphics graphics) {
	}
}
