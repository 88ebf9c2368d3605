/*
 * The bounds start inverted, each min above its max, which marks an empty area.
 */
package unnamed;

/**
 * The inclusive union of the regions to repaint in one animation frame.
 */
public final class DirtyRect {
	public int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
	public int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
	public boolean dirty;
}
