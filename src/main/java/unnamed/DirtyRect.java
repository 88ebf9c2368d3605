package unnamed;

/**
 * The inclusive union of the regions to repaint in one animation frame.
 */
public final class DirtyRect {
	public int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
	public int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
	public boolean dirty;

	/** Widens the bounds by the region at (x, y) of the given size. */
	public void add(int x, int y, int width, int height) {
		if (x < this.minX) this.minX = x;
		if (y < this.minY) this.minY = y;
		if (x + width - 1 > this.maxX) this.maxX = x + width - 1;
		if (y + height - 1 > this.maxY) this.maxY = y + height - 1;
		this.dirty = true;
	}
}
