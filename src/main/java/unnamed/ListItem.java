/*
 * Renders one list row: an optional icon at the left, a wrapped title, and an optional subtitle
 * prefixed "Lúc ". Both texts are drawn shifted right by leftInset. FIRE and taps report the row
 * to its ItemListener, which can use key and tag to tell rows apart.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListItem extends BaseItem {
	public final WrappedLinkText titleText;
	private final StringItem subText;
	private final String key;
	private final int leftInset;
	private PageCell icon;
	public String tag;
	private ItemListener listener;

	public ListItem(String key, PageCell icon, String title,
		String subTitle, int leftInset,
		ItemListener listener, Style style) {
		super(null, style);

		this.titleText = new WrappedLinkText(title, 3, leftInset,
			StyleRegistry.friendItemStyle);
		this.icon = icon;
		this.key = key;
		this.tag = null;
		this.listener = listener;

		if (subTitle != null) {
			this.subText = new WrappedLinkText("Lúc " + subTitle, 3, leftInset,
				StyleRegistry.createDateStyle);
		} else {
			this.subText = null;
		}
		this.leftInset = leftInset;
	}

	public final String getTag() {
		return tag;
	}

	public final String getKey() {
		return key;
	}

	public final String getTitle() {
		return titleText.getText();
	}

	protected final int getPreferredWidth() {
		return MainCanvas.getScreenWidth();
	}

	protected final int getHeightForWidth(int width) {
		// Clears cachedLines so the title is measured afresh for this width.
		titleText.cachedLines = null;
		int height = titleText.measureHeight(width, width, 200);
		if (subText != null) {
			height += subText.measureHeight(width, width, 200)
				+ padding;
		}
		// The row is at least leftInset tall: a 20 px title with no subtitle and leftInset 40
		// gives 40.
		return Math.max(height, leftInset);
	}

	public final void paintContent(Graphics g, int width) {
		if (icon != null) {
			icon.paint(0, 0, 0, width, g);
		}
		titleText.paint(leftInset, 0, 0, width, g);
		if (subText != null) {
			// The subtitle sits just under the title, at its contentHeight, and 3 px further
			// right.
			subText.paint(leftInset + 3, titleText.contentHeight, 0, width, g);
		}
	}

	/**
	 * With a listener, FIRE goes to it and is reported as not consumed. Without one, it falls
	 * through to the superclass.
	 */
	public final boolean handleKeyEvent(int cmd, int evt) {
		if (evt == Canvas.FIRE && listener != null) {
			this.listener.onObjectSelected(this);
			return false;
		}
		return super.handleKeyEvent(cmd, evt);
	}

	/**
	 * Only taps within the row height count, and the listener is told only if handlePointerHit did
	 * not handle the tap. The return value always comes from super.handleTap.
	 */
	protected final boolean handleTap(int x, int y) {
		if (y >= 0 && y <= itemHeight) {
			boolean handled = super.handlePointerHit(x, y);
			if (!handled && this.listener != null) {
				// notify action listener
				this.listener.onObjectSelected(this);
			}
		}
		return super.handleTap(x, y);
	}
}
