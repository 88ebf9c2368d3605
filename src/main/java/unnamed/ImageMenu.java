/*
 * Four-tab bar grid that serves as its own GridListener and rebuilds the command set for each tab.
 * Presses and releases inside the top BAR_HEIGHT strip map x to one of four columns, each a
 * quarter of the screen wide, and select that cell instead of reaching the base grid. Touches
 * below the strip go to ImageGridBase. onTabSelected installs each tab's commands; the friends tab
 * reads MainController paging and the session friend count.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageMenu extends ImageGridBase implements GridListener
{
    private int cellWidth;
    public ImageMenu(Image[] buttons, Style style)
    {
	super(null, null, buttons, style);
	// Integer quarter of the screen width: a 240-pixel screen gives 60, so x 130 lands in column 2
	// (120 to 179). Any x at or past 3*cellWidth, including the pixels lost to rounding, selects
	// column 3.
	this.cellWidth = MainCanvas.getScreenWidth() / 4;
	this.listener = this;
    }
    
    public final boolean onPointerDown(int x, int y)
    {
	return super.onPointerDown(x, y);
    }
    
    protected final boolean handleDragStart(int x, int y)
    {
	if (y < BAR_HEIGHT)
	{
	    if (x < this.cellWidth)
	    { 
		this.selectCell(0); 
	    }
	    else if (x < 2 * this.cellWidth)
	    { 
		this.selectCell(1); 
	    }
	    else if (x < 3 * this.cellWidth)
	    { 
		this.selectCell(2); 
	    }
	    else
	    { 
		this.selectCell(3); 
	    }
	    return false;
	}
	else
	{
	    return super.handleDragStart(x, y);
	}
    }
    
    protected final boolean handleRelease(int x, int y)
    {
	if (y < BAR_HEIGHT)
	{
	    if (x < this.cellWidth)
	    { 
		this.selectCell(0); 
	    }
	    else if (x < 2 * this.cellWidth)
	    { 
		this.selectCell(1); 
	    }
	    else if (x < 3 * this.cellWidth)
	    { 
		this.selectCell(2); 
	    }
	    else
	    { 
		this.selectCell(3); 
	    }
	    return false;
	}
	else
	{
	    return super.handleRelease(x, y);
	}
    }
    
    
    /**
     * Each tab clears and rebuilds the command set. Tabs other than 0 to 3 leave the commands
     * untouched.
     */
    public final void onTabSelected(int tab)
    {
	switch (tab)
	{
	case 0 : //HOME
	    this.clearCommands();
	    this.addCommand(Commands.SETTINGS);
	    this.addCommand(Commands.FEED);
	    this.addCommand(Commands.LOGOUT);
	    this.addCommand(Commands.EXIT);
	    break;
	case 1 : // PROFILE
	    this.clearCommands();
	    this.addCommand(Commands.BACK_HOME);
	    break;
	case 2 : // FRIENDS
	    this.clearCommands();
	    // NEWER appears only past the first page, and pageIndex 0 removes it.
	    if (MainController.getInstance().pageIndex > 0)
		this.addCommand(Commands.NEWER);
	    else
		this.removeCommand(Commands.NEWER);	
	    
	    // Shows OLDER while pageIndex*50 is below friendCount. For example, pageIndex 2 with
	    // friendCount 120 gives 100 < 120, so it appears.
	    if (MainController.getInstance().pageIndex * 50 < SessionHandler.getInstance().friendCount)
		this.addCommand(Commands.OLDER);
	    else
		this.removeCommand(Commands.OLDER);
	    // SEARCH_CMD and UPDATE are added after the paging commands, whatever the page state.
	    this.addCommand(Commands.SEARCH_CMD);
	    this.addCommand(Commands.UPDATE);
	    break;
	case 3:
	    this.clearCommands();
	    this.addCommand(Commands.EXIT);
	    break;
	}
    }
    

 
}
