/*
 * Base class for drawable parts held by an Item. attach stores the container and width and then
 * calls the subclass's layout. applyStyle copies a Style's flags into the selectable and
 * scrollable fields. The event hooks do nothing and return false by default, so subclasses
 * override only what they handle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class UiComponent {

	protected int left;

	protected int top;

	protected int width;

	protected int anchorX;

	protected int anchorY;

	protected int flags;

	protected boolean selectable;

	protected boolean scrollable;

	protected transient Item container;

	protected final void attach(Item parent, int index, int x, int y) {
		this.container = parent;
		this.width = x;
		this.layout(parent, index, x, y);
	}

	protected abstract void layout(Item parent, int index, int x, int y);

	protected abstract void paint(int y, int x, int width, int index,Graphics graphics);

	/**
	 * A null style is ignored, so the current flags stay.
	 */
	public final void setStyle(Style style) {
		if (style != null) {
			this.applyStyle(style);
		}
	}

	protected final void setStyleInternal(Style style) {
		if (style != null) {
			this.applyStyle(style);
		}
	}

	protected void applyStyle(Style style) {
		if (this.container != null) {
			this.anchorY = this.container.y;
			this.anchorX = this.container.x;
		}

		this.flags = style.flags;
		// Both low bits set (flags 3) means selectable and not scrollable. Bit 2 alone (flags 2)
		// means scrollable. Otherwise neither: flags 1 gives neither.
		if ((this.flags & 3) == 3) {
			this.selectable = true;
			this.scrollable = false;
		} else {
			this.selectable = false;
			if ((this.flags & 2) == 2) {
				this.scrollable = true;
			} else {
				this.scrollable = false;
			}
		}
		// Passing true makes updateAnchor copy nothing; the anchor was already taken from the
		// container above.
		this.updateAnchor(true);
	}

	/**
	 * Only with clear false and a container present is the container's x and y copied into the
	 * anchor.
	 */
	protected final void updateAnchor(boolean clear) {
		if (!clear && this.container != null) {
			this.anchorY = this.container.y;
			this.anchorX = this.container.x;
		}
	}

	public void onTick(long elapsed, DirtyRect out) {
	}

	public void onUpdate() {
	}

	public boolean onKeyPressed(int cmd, int index) {
		return false;
	}

	public boolean onKeyReleased(int cmd, int index) {
		return false;
	}

	public boolean onPointerPressed(int x, int y) {
		return false;
	}

	public boolean onPointerReleased(int x, int y) {
		return false;
	}

	protected boolean canAttach(Item parent) {
		return true;
	}

	public static void drawItem(Layer item, int x, int y, int w, int h, Graphics g) {
		item.paint(x, y, w, h, g);
	}

	public static void drawBitmap(Palette bitmap, int x, int y, int animation, int tailHeight, Graphics g) {
		bitmap.paint(x, y, animation, tailHeight, g);
	}

	/**
	 * Clears the container's attached flag but keeps the container reference.
	 */
	public void detach() {
		if (this.container != null) {
			this.container.attached = false;
		}
	}

}
