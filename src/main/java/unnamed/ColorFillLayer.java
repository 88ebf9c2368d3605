package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The ColorFillLayer class displays a single color background.
 * This class can be used to paint the background of Form and other containers.
 */
public final class ColorFillLayer extends Layer
{
    private int fillColor;
    
    private transient int[] pixels;
    private transient int bufferSize;
    
    /**
       * Constructor. Initializes the layer with the specified fill color.
       * 
       * @param fillColor
       *        The ARGB color value of the color to fill with.
       */
    public ColorFillLayer(int fillColor)
    {
	super();
	this.fillColor = fillColor;
    }
    
    /**
       * Fills the specified region using the fill color.
       * 
       * @param x
       *        The horizontal location of the region to draw in the
       *        coordinate space of its container.
       *        Negative values are allowed, and only the non-negative
       *        area of the filled region will be drawn.
       * @param y
       *        The vertical location of the region to draw in the
       *        coordinate space of its container.
       *        Negative values are allowed, and only the non-negative
       *        area of the filled region will be drawn.
       * @param width
       *        The width of the region to fill.
       * @param height
       *        The height of the region to fill.
       *        Nothing is drawn if it is not positive.
       * @param g
       *        The context in which to draw.
       *        The drawing surface is the container's graphic context.
       */
    public final void paint(int x, int y, int width, int height, Graphics g)
    {
	x += g.getTranslateX();
	y += g.getTranslateY();
	
	// Rebuild the row of pixels whenever the width changes
	if (width != bufferSize)
	{
	    bufferSize = width;
	    int[] buffer = new int[width];
	    
	    for (int i = buffer.length - 1; i >= 0; i--)
	    {
		buffer[i] = this.fillColor;
	    }
	    
	    this.pixels = buffer;
	}
	
	
	// A negative x shrinks the width. With x=-10 and width=50, 40 pixels are drawn from x=0 and
	// only the first 40 row entries are read.
	if (x < 0)
	{
	    width += x;
	    x = 0;
	}
	
	if (width <= 0)
	    return;
	
	if (y < 0)
	{
	    height += y;
	    y = 0;
	}
	
	if (height <= 0)
	    return;
	
	// processAlpha is true, so the alpha byte of fillColor is applied.
	g.drawRGB(pixels, 0, 0, x, y, width, height, true);
    }
    
    /**
     * Releases the cached row of pixels.
     */
    public final void clear()
    {
	// Resetting bufferSize to 0 makes the next paint with a positive width rebuild the row.
	pixels = null;
	bufferSize = 0;
    }
    
    public ColorFillLayer()
    {
    }
}
