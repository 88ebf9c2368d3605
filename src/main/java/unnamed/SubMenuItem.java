/*
 * Menu entry that wraps an ExtendedCommand and may have an open sub menu. The subMenuOpen flag
 * decides whether key and pointer events go to the sub menu, with pointer coordinates shifted by
 * its offsets, or are handled as a normal item. As a normal item, the select key dispatches the
 * wrapped command through the screen's event handler on release. The sub menu closes on LEFT
 * releases, on other releases it does not take, on pointer releases outside it, and on
 * reparenting.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Represents a command item that can open a sub menu.
 * </p>
 */

public final class SubMenuItem extends IconItem {
	
	/**
	 * The wrapped command, handed to the event handler when the item is selected by key.
	 */
	protected final ExtendedCommand source;
	private int lineHeight = 5;
	private int minLineHeight = 5;
	private boolean subMenuOpen;
    
    /**
     * A non-null fallbackStyle wins over the command's own style, and the label always comes from
     * the command.
     */
    public SubMenuItem(ExtendedCommand source, Item parent, Style fallbackStyle) {
		super(null, source.getLabel(),null, fallbackStyle == null ? source.style : fallbackStyle ); 
		this.interactionMode =  3;
		this.source = source;		
		this.parent = parent;
		
	}	
	
	final protected void layoutLines(int firstLineWidth, int availWidth, int availHeight)
	{
		super.layoutLines(firstLineWidth, availWidth, availHeight);
	}

	public final void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
	{
		super.paint(x, y, leftBorder, rightBorder, g);
	}
		
	/**
	 * While the sub menu is open every key press is consumed here; otherwise only select keys with
	 * a nonzero interaction mode run the command.
	 */
	protected final boolean keyPressed(int keyCode, int gameActionCode) {
		boolean isSelectKey = EventHandler.isSelectKey( keyCode, gameActionCode);
		if (this.subMenuOpen)
		{
			// LEFT counts only as a game action, not when it arrives as keypad 4.
			if (gameActionCode == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
				executeCommand();
			} else {
				// pass to active submenu
				((MenuContainer) null).keyEventsEnabled = true;
				boolean handled = ((MenuContainer) null).keyPressed(keyCode, gameActionCode);
				if (!handled) {
					if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
						// Keys 1 to 9 pick entries 0 to 8; e.g. KEY_NUM3 gives index 2.
						int index = keyCode - Canvas.KEY_NUM1;
						if (index <= ((MenuContainer) null).size()) {
							SubMenuItem item = (SubMenuItem) ((MenuContainer) null).getItem(index);
							return item.executeCommand();
						}
					}
					executeCommand();
				}
			}
			return true;
		}				
		else if (isSelectKey  && this.interactionMode != 0)
		{
			return executeCommand();
		}
		return super.keyPressed(keyCode, gameActionCode);
	}

	protected final boolean keyReleased(int keyCode, int gameActionCode) {
		
		// Releases go straight to the base class when key input is off and no sub menu is open.
		if (!this.keyEnabled && !this.subMenuOpen)
			return super.keyReleased(keyCode, gameActionCode);

		if (this.subMenuOpen)  {
			if (gameActionCode != Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				// pass to active submenu
				boolean handled = ((MenuContainer) null).keyReleased(keyCode, gameActionCode);
				if (handled) {
					return true;
				}
				if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
					int index = keyCode - Canvas.KEY_NUM1;
					if (index <= ((MenuContainer) null).size()) {
						SubMenuItem item = (SubMenuItem) ((MenuContainer) null).getItem(index);
						if (item.interactionMode != 0) {
							item.dismiss();
							item.keyReleased(0, Canvas.FIRE);
							return true;
						}
					}
					return false;
				}
				// Up and down return false without closing the sub menu.
				if (gameActionCode == Canvas.UP || gameActionCode == Canvas.DOWN) {
					return false;
				}
			}
			// Reached for LEFT or for any other release the sub menu did not take; the sub menu
			// closes and the item dismisses itself.
			setSubMenuOpen(false);
			dismiss();
			return true;
		}

		boolean isSelectKey = EventHandler.isSelectKey( keyCode, gameActionCode);

		// Selection fires on release: the item dismisses and passes its command to the screen's
		// handler, logging instead when no handler is found.
		if (isSelectKey && this.interactionMode != 0){
				this.dismiss();
				EventHandler handler = this.getEventHandler(); 
				if (handler == null)
					 Logger.log( "error", "de.enough.polish.ui.CommandItem",0x1c2,  "Unable to retrieve screen for " + this + ", parent=" , this.parent);
				else
					 handler.handleCommand( this.source );
			return true;
		} else {
			return super.keyReleased(keyCode, gameActionCode);
		}
	}
	
	protected final boolean pointerPressed(int x, int y)
	{
		boolean handled = false;
		if ( this.subMenuOpen ) {
			((MenuContainer) null).pointerPressed(x - ((MenuContainer) null).offsetX, y - ((MenuContainer) null).offsetY);
			handled = true;
		}
		if (!handled){
		boolean result = super.pointerPressed(x, y);
		if (!result)
			return false;
		}
		return true;
	}

	protected final boolean pointerReleased(int x, int y)
	{
		boolean handled = false;
			if ( this.subMenuOpen ) {
				
				// Pointer coordinates are shifted by the sub menu's offsets before they are
				// forwarded.
				int relativeX = x - ((MenuContainer) null).offsetX;
				int relativeY = y - ((MenuContainer) null).offsetY;
				
				handled = ((MenuContainer) null).pointerReleased( relativeX, relativeY);
				
				
				// A release the sub menu does not handle, or one outside it, closes it and counts
				// as handled.
				if ( !handled || !((MenuContainer) null).isPointerOver( relativeX, relativeY)) {
					this.setSubMenuOpen(false);
					handled = true;
				}
			}

			if (!handled){
				boolean result = super.pointerReleased(x, y);
				if (!result)
					return false;
			}

		return true;
	}
	
	protected final boolean pointerDragged(int x, int y)
	{
		boolean handled = false;
		
		if ( this.subMenuOpen ) {
			handled = ((MenuContainer) null).pointerDragged(x - ((MenuContainer) null).offsetX, y - ((MenuContainer) null).offsetY);
		}
		
		if (!handled){
			boolean result = super.pointerDragged(x, y);
			if (!result)
				return false;
		}
		

		return true;
	}


	/**
	 * Opening resets the sub menu and focuses its first entry, while closing only clears the flag.
	 */
	private void setSubMenuOpen(boolean open) {
		this.subMenuOpen = open;
		if (open) {
			((MenuContainer) null).reset();
			((MenuContainer) null).pointerReleased(getContentWidth(), 0);
			((MenuContainer) null).setFocusedIndex(0);
		}
	}

	
	public final void applyStyle(Style style) {
		super.applyStyle(style);
		if(this.font == null) {
			this.font =  Font.getDefaultFont();
			
		}
		// Line heights come from the font only when lineHeight is zero, and the field starts at 5.
		if (this.lineHeight == 0) {
			this.lineHeight = this.font.getHeight();
			this.minLineHeight = this.lineHeight;
		}
	}

	public final void applyStyle(Style style, boolean resetStyle) {
		super.applyStyle(style,resetStyle);
	}

	public final void animate(long currentTime, DirtyRect repaintRegion)
	{
		super.animate(currentTime, repaintRegion);
		if (this.subMenuOpen && this.animating){
			((MenuContainer) null).animate(currentTime, repaintRegion);
		}
	}
	
	protected final void updateLayout()
	{
		super.updateLayout();
	}
	
	public final boolean isPointerOver(int x, int y) {
		if (this.subMenuOpen
				&& ((MenuContainer) null).isPointerOver(x - ((MenuContainer) null).offsetX, y - ((MenuContainer) null).offsetY)
				)
		{
				return true;
		}
		return super.isPointerOver(x, y);		
	}
	
	protected final void setParent(Style st)
	{
		// An open sub menu is closed before reparenting.
		if (this.subMenuOpen) setSubMenuOpen(false);
		super.setParent(st);
	}


	
}
