/*
 * Static helper with no instances. Red, green and blue are interpolated separately with integer
 * arithmetic.
 */
package unnamed;

/**
 * Builds the colour steps of a linear gradient.
 */
public final class ColorGradient {
	private ColorGradient() {
	}

	/**
	 * steps colours, the first startRgb and the last endRgb, each channel moving evenly between.
	 */
	public static int[] createGradient(int startRgb, int endRgb, int steps) {
		int[] colors = new int[steps];
		for (int i = 0; i < steps; i++) {
			int rgb = 0;
			for (int shift = 16; shift >= 0; shift -= 8) {
				int from = (startRgb >> shift) & 0xFF;
				int to = (endRgb >> shift) & 0xFF;
				// Integer division truncates each step: 0 to 255 over 3 steps gives 0, 127, 255.
				// One step yields startRgb alone and avoids dividing by zero.
				int c = steps == 1 ? from : from + (to - from) * i / (steps - 1);
				rgb |= c << shift;
			}
			colors[i] = rgb;
		}
		return colors;
	}
}
