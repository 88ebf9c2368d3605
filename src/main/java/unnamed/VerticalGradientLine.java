/*
 * Paints length vertical lines of the given height side by side, one pixel apart, with colors
 * stepping from color to endColor over the whole span or a Dimension sub-range. The color table
 * and its column bounds are cached until length changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class VerticalGradientLine extends Layer {
	private int color, endColor;

	private int strokeStyle;

	private Dimension startRange, endRange;

	private int[] colors;

	private int cachedLength;

	private int fromIndex, toIndex;

	private VerticalGradientLine(final int color, final int endColor, final int strokeStyle,
			final Dimension start, final Dimension end) {
		this.color = color;
		this.endColor = endColor;
		this.strokeStyle = strokeStyle;

		// Unlike HorizontalGradientLine, an end that resolves below the start is kept as given.
		// Equal ends leave the range unset, so paint shades every column.
		if ((start != null) && (end != null) && (start.resolve(100) != end.resolve(100))) {
			startRange = start;
			endRange = end;
		}
	}

	public VerticalGradientLine(final int color, final int endColor, final int strokeStyle,
			final int start, final int end, final boolean percent) {
		this(color, endColor, strokeStyle, new Dimension(start, percent), new Dimension(end, percent));
	}

	public final void paint(int x, final int y, final int length, final int height,
			final Graphics g) {
		g.setStrokeStyle(strokeStyle);

		int startAt = fromIndex, endAt = toIndex;

		// The cache is keyed on length only; without a range, fromIndex stays 0, so the gradient
		// starts at the first column.
		if ((colors == null) || (cachedLength != length)) {
			int len = length;

			if (startRange != null) {
				fromIndex = startRange.resolve(length);
				toIndex = endRange.resolve(length);

				len = toIndex - fromIndex;

				startAt = fromIndex;
				endAt = toIndex;
			} else {
				toIndex = length;

				endAt = length;
			}

			colors = ColorGradient.createGradient(color, endColor, len);

			cachedLength = length;
		}

		g.setColor(color);

		// Columns past endAt keep the last gradient color, because setColor is not called again.
		for (int i = 0; i < length; ++i) {
			if ((i >= startAt) && (i < endAt)) {
				g.setColor(colors[i - startAt]);
			}

			g.drawLine(x, y, x, y + height);

			++x;
		}

		g.setStrokeStyle(0);
	}

	public VerticalGradientLine() {
	}
}
