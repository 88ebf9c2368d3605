/*
 * The layout and paint hooks have empty bodies; a subclass that needs placement or drawing must
 * override them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The view of a menu's items: one command per row in the order they were added.
 * The container lays its items out and paints them itself; this view adds nothing to that.
 */
public class IndexedLayout extends UiComponent {
	protected void layout(Item parent, int index, int x, int y) {
	}

	protected void paint(int y, int x, int width, int index, Graphics graphics) {
	}
}
