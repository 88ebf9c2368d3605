/*
 * Paints a box filled with one color and outlined in another, reading both colors only once, on
 * the first paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Gradient extends Layer {
	
	private int fillColor;
	private Color fillColorSource;
	
	private int borderColor;
	private Color borderColorSource;
	 
	private boolean initialized;
	
	public Gradient(Color fill, Color border, int direction) {
		this.fillColorSource = fill;
		this.borderColorSource = border;
		this.thickness = 1;
		
		this.initialized = false;
	}
	
	public final void paint(int x, int y, int width, int height, Graphics g) {
		// Caching the RGB ints and dropping the Color objects means later paints skip getRgb.
		if (!this.initialized){
			this.fillColor = this.fillColorSource.getRgb();
			this.borderColor = this.borderColorSource.getRgb();
			this.initialized = true;
			this.fillColorSource = null;
			this.borderColorSource = null;
		}
		g.setColor(this.fillColor);
		
		g.fillRect(x,y, width, height);
		// drawRect spans width+1 by height+1 pixels, so shrinking by one keeps the outline on the
		// filled area.
		width--;
		height--;

		
		g.setColor(this.borderColor);
		g.drawRect(x, y, width, height );
		
		for (int t = this.thickness - 1; t > 0; t--){
			g.drawRect(x + t, y + t, width - (t<<1), height - (t<<1));
		}		
	}

	public Gradient() {
	}
}
