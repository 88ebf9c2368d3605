/*
 * Layout view whose layout and paint hooks do nothing, so an item using it is laid out and drawn
 * only by its container.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The view of a form's items: one item per row, the focused one drawn with its focused style by the container.
 * The container lays its items out and paints them itself; this view adds nothing to that.
 */
public class SelectionLayout extends UiComponent {
	protected void layout(Item parent, int index, int x, int y) {
	}

	protected void paint(int y, int x, int width, int index, Graphics graphics) {
	}
}
