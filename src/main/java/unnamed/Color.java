/*
 * An immutable RGB value with a flag; Background checks isDynamic and skips painting when it is
 * set.
 */
package unnamed;

/**
 * An RGB colour. A dynamic colour is not painted as a colour of its own: -1 marks a transparent
 * background.
 */
public class Color {
	private final int rgb;
	public final boolean isDynamic;

	public Color(int rgb, boolean isDynamic) {
		this.rgb = rgb;
		this.isDynamic = isDynamic;
	}

	public int getRgb() {
		return this.rgb;
	}
}
