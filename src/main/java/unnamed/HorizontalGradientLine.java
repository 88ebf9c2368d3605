/*
 * Paints a band of stacked horizontal lines whose colors step from color to endColor, across the
 * whole band or only a Dimension sub-range. paint builds the color table through ColorGradient and
 * caches it, with its row bounds, until the band width changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HorizontalGradientLine extends Layer {
	private int color, endColor;

	private int strokeStyle;

	private Dimension startRange, endRange;

	private int[] colors;

	private int cachedLength;

	private int fromIndex, toIndex;

	private HorizontalGradientLine(final int color, final int endColor, final int strokeStyle,
			final Dimension start, Dimension end) {
		this.color = color;
		this.endColor = endColor;
		this.strokeStyle = strokeStyle;

		// A range is kept only when both ends resolve differently at base 100; an end below the
		// start becomes 100 percent.
		if ((start != null) && (end != null) && (start.resolve(100) != end.resolve(100))) {
			startRange = start;

			if (end.resolve(100) < start.resolve(100)) {
				end = new Dimension(100, true);
			}

			endRange = end;
		}
	}

	public HorizontalGradientLine(final int color, final int endColor, final int strokeStyle,
			final int start, final int end, final boolean percent) {
		this(color, endColor, strokeStyle, new Dimension(start, percent), new Dimension(end, percent));
	}

	public final void paint(final int x, int y, final int length, final int width,
			final Graphics g) {
		if (width <= 0) {
			return;
		}

		g.setStrokeStyle(strokeStyle);

		int startAt = fromIndex, endAt = toIndex;

		// The cache is keyed on width alone. If a range resolves to 2 and 8 for width 10, len is 6
		// and rows 2 to 7 take colors[0..5].
		if ((colors == null) || (cachedLength != width)) {
			int len = width;

			if (startRange != null) {
				fromIndex = startRange.resolve(width);
				toIndex = endRange.resolve(width);

				len = toIndex - fromIndex;

				startAt = fromIndex;
				endAt = toIndex;
			} else {
				toIndex = width;

				endAt = width;
			}

			colors = ColorGradient.createGradient(color, endColor, len);

			cachedLength = width;
		}

		// Rows before startAt draw in color; rows from endAt on keep the last gradient color,
		// since nothing resets it.
		g.setColor(color);

		for (int i = 0; i < width; ++i) {
			if ((i >= startAt) && (i < endAt)) {
				g.setColor(colors[i - startAt]);
			}

			g.drawLine(x, y, x + length, y);

			++y;
		}

		g.setStrokeStyle(0);
	}

	public HorizontalGradientLine() {
	}
}
