/*
 * Resolves to pixels: a percent value is scaled with integer division, so 25 percent of 240 gives
 * 60 and 33 percent of 100 gives 33.
 */
package unnamed;

/**
 * A length in pixels, or in percent of a total when isPercent is set.
 */
public class Dimension {
	private final int value;
	private final boolean isPercent;

	public Dimension(int value, boolean isPercent) {
		this.value = value;
		this.isPercent = isPercent;
	}

	public int resolve(int total) {
		return this.isPercent ? this.value * total / 100 : this.value;
	}
}
