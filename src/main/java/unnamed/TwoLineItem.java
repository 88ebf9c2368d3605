/*
 * List item that shows a header text block above a body text block at full screen width and
 * reports selection to a listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TwoLineItem extends BaseItem {
	public final String title;
	public final String entryId;
	private final WrappedLinkText firstField;
	private final WrappedLinkText secondField;
	private ItemListener listener;

	/**
	 * The tag is kept as entryId, and the title is stored for getTitle.
	 */
	public TwoLineItem(String tag, String title, String first, String second,
			String date, ItemListener listener, Style style) {
		super(null, style);
		this.title = title;
		this.entryId = tag;
		firstField = new WrappedLinkText(first, 3,
				0, StyleRegistry.blogHeaderStyle);
		secondField = new WrappedLinkText(second, 3, 0, StyleRegistry.blogTextStyle);
		this.listener = listener;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Preferred width is the whole screen width, whatever the content.
	 */
	protected final int getPreferredWidth() {
		return MainCanvas.getScreenWidth();
	}

	protected final int getHeightForWidth(int width) {
		firstField.cachedText = null;
		// Height is both wrapped heights plus a 2-pixel gap; e.g. 30 and 45 give 77.
		return firstField.measureHeight(width, width, 200)
				+ secondField.measureHeight(width, width, 200) + 2;
	}

	public final void paintContent(Graphics g, int width) {
		// Nothing is drawn while the item is invisible.
		if (visible) {
			firstField.paint(0, 0, 0, width, g);
			// The body starts 2 pixels below the header's current height, matching the gap added
			// in getHeightForWidth.
			int yPosition = firstField.height + 2;
			secondField.paint(0, yPosition, 0, width, g);
		}
	}

	public final boolean handleKeyEvent(int keyCode, int action) {
		// FIRE notifies the listener, and the base handler still runs afterwards.
		if (action == Canvas.FIRE && listener != null) {
			listener.onObjectSelected(this);
		}
		return super.handleKeyEvent(keyCode, action);
	}

	protected final boolean handleTap(int x, int y) {
		boolean handled = super.handlePointerHit(x, y);
		// The listener hears about events the hit test left unhandled, and the base tap handling
		// runs either way.
		if (!handled && listener != null) {
			listener.onObjectSelected(this);
		}
		return super.handleTap(x, y);
	}

}
