/*
 * Lays out and paints a text item that may carry link markup. With no effect set, wrapText cuts
 * the text into at most maxLines lines, layoutLines stores them with their size, and paint draws
 * them line by line. With an effect set, layoutLines reduces every link to "<a>"/"</a>" markers in
 * plainText and counts lines by walking it character by character. paint repeats that walk,
 * drawing each character and coloring links, and reads plainText and wrapWidth, so layoutLines
 * must run first.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedLinkText extends StringItem {
	private static final int VERTICAL_PADDING = 2;

	/**
	 * Left x at which every line starts in the effect walk, and the amount taken off both widths
	 * before word wrapping; set to indentation plus 2.
	 */
	private int lineStartX;

	/**
	 * Line cap passed to TextWrapper.wrapLines; the constructor sets 3, and zero would switch
	 * wrapText to unlimited wrapping.
	 */
	private int maxLines;

	/**
	 * Text with each link reduced to "<a>" and "</a>" markers and any other '<' dropped; written
	 * by layoutLines or wrapText and walked by paint.
	 */
	private String plainText;
	/**
	 * Right limit of the effect walk, copied from availWidth in layoutLines; pen positions start
	 * at lineStartX, not zero.
	 */
	private int wrapWidth;

	public WrappedLinkText(final String text, final int offset, final int indentation, final Style style) {
		super(null, text, style);

		if (text != null) {
			// Trimming keeps leading and trailing spaces out of the layout.
			this.text = text.trim();

		} else {
			this.text = text;
		}

		lineStartX = indentation + 2;

		maxLines = 3;
	}

	/**
	 * With an effect only contentHeight is set, and lines and contentWidth keep their earlier
	 * values; without one, all three come from wrapText.
	 */
	protected final void layoutLines(final int firstLineWidth, final int availWidth,
			final int availHeight) {
		if ((text != null) && (font == null)) {
			font = Font.getDefaultFont();
		}

		// A null text sets a zero size and stores no lines.
		if (text == null) {
			lines = null;
			contentWidth = 0;
			contentHeight = 0;
			return;
		}

		final int lineH = getLineHeight();

		wrapWidth = availWidth;

		// Effect path: no lines are stored; the height comes from replaying the character walk
		// that paint draws.
		if (effect != null) {
			int currentLineNo = 1;

			int spaceIndex;

			int currentX;

			if (text != null && !text.equals("")) {
				/**
				 * Builds a copy of the text without the link markup for the word wrap.
				 * "plainText" keeps the text with every link reduced to "<a>" + "</a>".
				 */

				final StringBuffer s = new StringBuffer();
				final StringBuffer t = new StringBuffer();
				for (int i = 0; i < text.length();) {
					final char c = text.charAt(i);
					if (c == '<') {
						// is markup
						if (text.substring(i).startsWith("<a>")) {
							// remove <a>
							t.append("<a>");
							i += 3;
							continue;
						} else if (text.substring(i).startsWith("</a>")) {
							// remove </a>
							t.append("</a>");
							i += 4;
							continue;
						} else if (text.substring(i).startsWith("<a href=")) {
							// An "<a href=...>" tag is skipped through its closing '>'; with no
							// '>' the rest of the text is consumed.
							final int tagEnd = text.indexOf('>', i);
							t.append("<a>");
							if (tagEnd != -1) {
								i += tagEnd - i + 1;
							} else {
								i = text.length();
							}
							continue;
						}

						// any other '<' only goes to the wrap text
						i++;
						s.append(c);
						continue;
					}

					i++;
					s.append(c);
					t.append(c);
				}

				plainText = t.toString();
			}

			if ((plainText != null) && !plainText.equals("")) {
				// currentX is the pen position and currentLineNo counts lines, starting at 1.
				currentX = lineStartX;

				for (int i = 0; i < plainText.length();) {
					final char c = plainText.charAt(i);

					if (c != '<') {
						// The look-ahead runs before the space is placed, so the measured run
						// starts at the space and includes its width.
						if (c == ' ') {
							// look ahead: wrap before the next word if it does not fit
							spaceIndex = plainText.indexOf(' ', i + 1);

							final int opTag = plainText.indexOf("<a>", i + 1);

							final int clTag = plainText.indexOf("</a>", i + 1);

							int nextMarkupTag;
							// nextMarkupTag is the nearer marker; with one missing the max picks
							// the other, e.g. opTag 12 and clTag -1 give 12, both missing give -1.
							if ((opTag != -1) && (clTag != -1)) {
								nextMarkupTag = opTag > clTag ? clTag : opTag;
							} else {
								nextMarkupTag = opTag > clTag ? opTag : clTag;
							}

							if ((spaceIndex == -1) || (spaceIndex <= i)) {
								// No later space: the run ends at the next marker, or at the end
								// of the text if there is none.
								if (spaceIndex == -1) {
									if (nextMarkupTag == -1) {
										nextMarkupTag = plainText.length();
									}

									final int endWrapIndex = nextMarkupTag;

									int totalWidth = 0;

									for (int j = i; j < endWrapIndex; j++) {
										totalWidth += charWidth(plainText.charAt(j));
									}

									if ((currentX + totalWidth) > wrapWidth) {
										currentLineNo++;
										currentX = lineStartX;
									}
								}
							} else if ((nextMarkupTag == -1) || (spaceIndex < nextMarkupTag)) {
								// The next space comes before any marker, so the run is the next
								// word; if it overflows, a new line starts before the space is
								// placed.
								final int endWrapIndex = spaceIndex;

								int totalWidth = 0;

								for (int j = i; j < endWrapIndex; j++) {
									totalWidth += charWidth(plainText.charAt(j));
								}

								if ((currentX + totalWidth) > wrapWidth) {
									currentLineNo++;
									currentX = lineStartX;
								}
							} else if (nextMarkupTag < spaceIndex) {
								// A marker comes first, so the run stops there and the link's
								// first word is measured when its "<a>" is reached.
								final int endWrapIndex = nextMarkupTag;

								int totalWidth = 0;

								for (int j = i; j < endWrapIndex; j++) {
									totalWidth += charWidth(plainText.charAt(j));
								}

								if ((currentX + totalWidth) > wrapWidth) {
									currentLineNo++;
									currentX = lineStartX;
								}
							}
						}

						i++;

						// Any character that still overflows starts a new line, which breaks words
						// wider than wrapWidth.
						final int charW = charWidth(c);

						if ((currentX + charW) > wrapWidth) {
							currentX = lineStartX;
							currentLineNo++;
						}

						currentX += charW;

						continue;
					}
					// is markup
					if (plainText.substring(i).startsWith("<a>")) {
						i += 3;

						// Math.min returns -1 when either the space or "</a>" is missing, and then
						// the run extends to the end of the text.
						int tagEnd = Math.min(plainText.indexOf(' ', i), plainText.indexOf("</a>", i));

						if (tagEnd == -1) {
							tagEnd = plainText.length();
						}

						int totalWidth = 0;

						for (int j = i; j < tagEnd; j++) {
							totalWidth += charWidth(plainText.charAt(j));
						}

						if ((currentX + totalWidth) > wrapWidth) {
							// A link word moves to a new line only when its width is below
							// wrapWidth; wider ones stay and break character by character.
							if (totalWidth < wrapWidth) {
								currentX = lineStartX;
								currentLineNo++;
							}
						}
					} else if (plainText.substring(i).startsWith("</a>")) {
						i += 4;
					} else {
						i++;

						final int charW = charWidth(c);

						if ((currentX + charW) > wrapWidth) {
							currentX = lineStartX;
							currentLineNo++;
						}

						currentX += charW;
					}
				}

				// Each line takes lineH plus padding, minus the padding after the last: 3 lines
				// with lineH 12 give 3*14-2 = 40.
				contentHeight = (currentLineNo * (lineH + VERTICAL_PADDING)) - VERTICAL_PADDING;
			} else {
				// Empty plainText yields a height of minus one padding.
				contentHeight = -VERTICAL_PADDING;
			}
		} else {
			/**
			 * word wrap
			 */

			final String[] newLineSplit = wrapText(text, firstLineWidth - lineStartX, availWidth - lineStartX);

			if (newLineSplit == null) {
				// A null result gives a height of one padding.
				contentHeight = VERTICAL_PADDING;

			} else {
				contentHeight = (newLineSplit.length * (lineH + VERTICAL_PADDING)) - VERTICAL_PADDING;
			}

			// contentWidth is the widest wrapped line as given by measureWidth.
			int maxW = 0;
			for (int i = 0; newLineSplit != null && i < newLineSplit.length; i++) {
				final int w = measureWidth(newLineSplit[i]);
				if (w > maxW) {
					maxW = w;
				}
			}

			contentWidth = maxW;

			lines = newLineSplit;
		}
	}

	/**
	 * Wrap decisions in the effect walk must stay in step with layoutLines, or the drawn lines
	 * will not fit contentHeight.
	 */
	public final void paint(final int contextX, final int contentY, final int leftBorder, final int rightBorder,
							final Graphics g) {
		g.setFont(font);
		g.setColor(textColor);

		final int contentLineHeight = getLineHeight() + VERTICAL_PADDING;

		if (effect != null) {
			// The effect walk draws from lineStartX and contentY; contextX is used only for the
			// stored lines.
			int contentX = lineStartX;

			int y = contentY;

			for (int i = 0; plainText != null && i < plainText.length();) {
				final char c = plainText.charAt(i);

				if (c != '<') {
					i++;

					final int charW = charWidth(c);

					if ((contentX + charW) > wrapWidth) {
						y += contentLineHeight;
						contentX = lineStartX;
					}

					g.drawChar(c, contentX, y, Graphics.TOP | Graphics.LEFT);

					contentX += charW;

					if (c == ' ') {
						// look ahead: wrap before the next word if it does not fit
						final int spaceIndex = plainText.indexOf(' ', i);
						// Here the space is already drawn and i points past it, so the look-ahead
						// measures the following word without the space.
						final int opTag = plainText.indexOf("<a>", i);
						final int clTag = plainText.indexOf("</a>", i);

						int nextMarkupTag;

						if ((opTag != -1) && (clTag != -1)) {
							nextMarkupTag = opTag > clTag ? clTag : opTag;
						} else {
							nextMarkupTag = opTag > clTag ? opTag : clTag;
						}

						if ((spaceIndex == -1) || (spaceIndex <= i)) {
							if (spaceIndex == -1) {
								if (nextMarkupTag == -1) {
									nextMarkupTag = plainText.length();
								}

								final int endWrapIndex = nextMarkupTag;

								int totalWidth = 0;

								for (int j = i; j < endWrapIndex; j++) {
									totalWidth += charWidth(plainText.charAt(j));
								}

								if ((contentX + totalWidth) > wrapWidth) {
									y += contentLineHeight;
									contentX = lineStartX;
								}
							}
						} else if ((nextMarkupTag == -1) || (spaceIndex < nextMarkupTag)) {
							final int endWrapIndex = spaceIndex;

							int totalWidth = 0;

							for (int j = i; j < endWrapIndex; j++) {
								totalWidth += charWidth(plainText.charAt(j));
							}

							if ((contentX + totalWidth) > wrapWidth) {
								y += contentLineHeight;
								contentX = lineStartX;
							}
						} else if (nextMarkupTag < spaceIndex) {
							final int endWrapIndex = nextMarkupTag;

							int totalWidth = 0;

							for (int j = i; j < endWrapIndex; j++) {
								totalWidth += charWidth(plainText.charAt(j));
							}

							if ((contentX + totalWidth) > wrapWidth) {
								y += contentLineHeight;
								contentX = lineStartX;
							}
						}
					}

					continue;
				}
				// is markup
				if (plainText.substring(i).startsWith("<a>")) {
					i += 3;

					// Link text is drawn in a fixed blue until its "</a>" is reached.
					g.setColor(70, 109, 164);

					int tagEnd = Math.min(plainText.indexOf(' ', i), plainText.indexOf("</a>", i));

					if (tagEnd == -1) {
						tagEnd = plainText.length();
					}

					int totalWidth = 0;

					for (int j = i; j < tagEnd; j++) {
						totalWidth += charWidth(plainText.charAt(j));
					}

					if ((contentX + totalWidth) > wrapWidth) {
						if (totalWidth < wrapWidth) {
							contentX = lineStartX;
							y += contentLineHeight;
						}
					}
				} else if (plainText.substring(i).startsWith("</a>")) {
					i += 4;

					// Closing a link sets black, not textColor, for the rest of the text.
					g.setColor(0x000000);
				} else {
					i++;

					final int charW = charWidth(c);

					if ((contentX + charW) > wrapWidth) {
						y += contentLineHeight;
						contentX = lineStartX;
					}

					g.drawChar(c, contentX, y, Graphics.TOP | Graphics.LEFT);

					contentX += charW;
				}
			}
		} else {
			int y = contentY;

			for (int i = 0; lines != null && i < lines.length; i++) {
				// Each stored line is drawn at contextX, one line height plus padding below the
				// last.
				g.drawString(lines[i], contextX, y, Graphics.TOP | Graphics.LEFT);

				y += contentLineHeight;
			}
		}
	}

	/**
	 * Splits s into lines, the first within lineW and the rest within viewW; layoutLines passes
	 * firstLineWidth and availWidth, each less lineStartX. With an effect it also rewrites
	 * plainText.
	 */
	public final String[] wrapText(final String s, final int lineW, final int viewW) {
		String[] tmp;

		if (effect != null) {
			if ((s != null) && !s.equals("")) {
				/**
				 * Builds a copy of the text without the link markup for the word wrap.
				 * "plainText" keeps the text with every link reduced to "<a>" + "</a>".
				 */

				final StringBuffer wrapSource = new StringBuffer();
				final StringBuffer plainBuffer = new StringBuffer();
				for (int i = 0; i < s.length();) {
					final char c = s.charAt(i);
					if (c == '<') {
						// is markup
						if (s.substring(i).startsWith("<a>")) {
							// remove <a>
							plainBuffer.append("<a>");
							i += 3;
							continue;
						} else if (s.substring(i).startsWith("</a>")) {
							// remove </a>
							plainBuffer.append("</a>");
							i += 4;
							continue;
						} else if (s.substring(i).startsWith("<a href=")) {
							final int tagEnd = s.indexOf('>', i);
							plainBuffer.append("<a>");
							if (tagEnd != -1) {
								i += tagEnd - i + 1;
							} else {
								i = s.length();
							}
							continue;
						}

						// any other '<' only goes to the wrap text
						i++;
						wrapSource.append(c);
						continue;
					}

					i++;
					wrapSource.append(c);
					plainBuffer.append(c);
				}

				plainText = plainBuffer.toString();

				// The wrap source has no markers and keeps stray '<' characters, which plainText
				// drops.
				tmp = TextWrapper.wrap(wrapSource.toString(), font, lineW, viewW);
			} else {
				// Null or empty input yields null, not an empty array.
				tmp = null;
			}
		} else {
			if (maxLines != 0) {
				// A nonzero maxLines limits the lines; the last ends with the ellipsis.
				tmp = TextWrapper.wrapLines(s, font, lineW, viewW, maxLines, ellipsis, 0);
			} else {
				tmp = TextWrapper.wrap(s, font, lineW, viewW);
			}
		}

		return tmp;
	}
}
