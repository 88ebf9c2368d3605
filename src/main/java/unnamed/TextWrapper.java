package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Provides a functionality for wrapping the text.
 */
public class TextWrapper {
    /**
     * Set only by the package constructor; the static wrapping methods do not use these fields.
     */
    int left;
    int top;
    int width;

    Storable style;

    TextWrapper(RecordStoreCache recordCache, Storable style, int top,
            int left, int width) {
        this.style = style;
        this.top = top;
        this.left = left;
        this.width = width;
    }

    /**
     * Creates a new TextWrapper.
     */
    public TextWrapper() {
        super();
    }

    /**
     * Divides the given text using the specified delimiter. So this method is
     * especially useful for splitting csv lines into their column values.
     * 
     * @param text
     *            the text that should be divided into multiple parts
     * @param delimiter
     *            the delimiter for separating the parts of the text
     * @return the values as an array, never null
     */
    public static String[] split(String text, char delimiter) {
        // Splits at every delimiter. For example, "a,,b," on ',' gives {"a", "", "b", ""}. Text
        // without the delimiter comes back as a one-element array holding the text itself.
        char[] textChars = text.toCharArray();
        ObjectList valuesList = null;
        int start = 0;
        for (int i = 0; i < textChars.length; i++) {
            char c = textChars[i];
            if ( c == delimiter ) {
                if (valuesList == null) {
                    valuesList = new ObjectList();
                }
                valuesList.add(new String(textChars, start, i - start));
                start = i + 1;
            }
        }
        if (valuesList == null) {
            return new String[]{text};
        }
        valuesList.add(new String(textChars, start, textChars.length - start));
        String[] myValues = (String[])valuesList.toArray(new String[valuesList.size]);
        return myValues;
    }

    /**
     * Wraps the given String to fit the given line widths. Hyphenation is not
     * supported.
     * 
     * @param text
     *            the multi-line text that is to be processed
     * @param font
     *            the font used for rendering the text - this is necessary to
     *            measure the string width
     * @param firstLineWidth
     *            the maximum width of the first line
     * @param otherLinesWidth
     *            the maximum width of each of the following lines
     * @return all lines of the wrapped text
     */
    public static String[] wrap(String text, Font font, int firstLineWidth,
            int otherLinesWidth) {
        // Integer.MAX_VALUE as the line limit means no truncation happens.
        return wrapLines(text, font, firstLineWidth, otherLinesWidth,
                Integer.MAX_VALUE, null, 0);
    }

    /**
     * Wraps the given String to fit the given line widths. Hyphenation is not
     * supported. The text will be wrapped only to the number of lines
     * specified. When that number is reached, the last line is truncated and
     * truncationIndication appears at its end ("..." if it is null).
     * 
     * @param text
     *            multiline text to wrap.
     * @param font
     *            font to measure the width of the text.
     * @param firstLineWidth
     *            the width of the first line.
     * @param otherLinesWidth
     *            the width of every other line that is not the first line.
     * @param numberOfLines
     *            the number of lines, when reached this will truncate and place
     *            the truncationIndication at the end.
     * @param truncationIndication
     *            the String which will appear at the end if the text is
     *            truncated.
     * @param truncationMode
     *            the truncation mode: 0 cuts the end of the line, 1 cuts its start
     * @return String array with the wrapped text.
     */
    public static String[] wrapLines(String text, Font font,
            int firstLineWidth, int otherLinesWidth, int numberOfLines,
            String truncationIndication, int truncationMode) {
        // A non-positive width makes wrapping impossible. The method logs and prints the error,
        // then returns the text unwrapped without throwing.
        if ( firstLineWidth <= 0 || otherLinesWidth <= 0 ) {
            Logger.log("error",
                    "de.enough.polish.util.TextUtil",
                    226, "INVALID LINE WIDTH FOR SPLITTING "
                            + firstLineWidth
                            + " / "
                            + otherLinesWidth
                            + " ( for string "
                            + text
                            + ')');
             try {
                 throw new RuntimeException(
                         "INVALID LINE WIDTH FOR SPLITTING " +
                         firstLineWidth + " / " + otherLinesWidth + " ( for string " + text + ")");
             } catch (Exception e) {
                 e.printStackTrace();
             }

             return new String[] { text };
        }
        boolean multiline = text.indexOf('\n') != -1;
        int w = font.stringWidth(text);
        // Fast path: single-line text that fits the first line needs no measuring per character.
        if ((w <= firstLineWidth) && !multiline) {
            return new String[]{text};
        }
        ObjectList lines = new ObjectList();
        // Only the first line uses firstLineWidth. After the first segment every line uses
        // otherLinesWidth.
        int lineWidth = firstLineWidth;
        if (multiline) {
            // The text contains line breaks, so each line is handled separately
            char[] chars = text.toCharArray();
            int start = 0;
            char c = ' ';
            int lineCount = 0;
            for (int i = 0; i < chars.length; i++) {
                // The character separator here is the new line (\n).
                // Windows new lines are also taken into account. In this case
                // the separator will be \r\n -> chars[i] == '\r' && chars[i +
                // 1] == '\n'
                c = chars[i];
                // "\r\n" counts as one break, and the '\n' is skipped further down.
                boolean isNewLine = c == '\r' && i < chars.length - 1
                        && chars[i + 1] == '\n';
                if ((c == '\n') || (i == (chars.length - 1)) || isNewLine) {
                    lineCount++;
                    String line;
                    if (i == (chars.length - 1) && c != '\n') {
                        // The last character belongs to the line.
                        line = new String(chars, start, i + 1 - start);
                    } else {
                        line = new String(chars, start, i - start);
                    }
                    w = font.stringWidth(line);
                    if (w <= lineWidth) {
                        lines.add(line);
                        // Stops reading segments once the line limit is reached.
                        if (lines.size == numberOfLines) {
                            break;
                        }
                    } else {
                        // A segment too wide for its line is wrapped word by word into the same
                        // list, which shares the line limit.
                        wrapLineInto(line, font, lineWidth,
                                otherLinesWidth, lines,
                                numberOfLines, truncationMode);
                    }
                    if (isNewLine) {
                        // jump to the next char
                        i++;
                    }
                    start = i + 1;
                    lineWidth = otherLinesWidth;
                }
            }
            // In case there is a new line at the end of the text
            if (lineCount > 1) {
                if (chars[chars.length - 1] == '\n') {
                    if (lines.size != numberOfLines) {
                        // The last parts contains only the \n
                        lines.add("");
                    }
                }
            }
        } else {
            wrapLineInto(text, font, lineWidth, otherLinesWidth, lines,
                    numberOfLines, truncationMode);
        }

        // This also runs when the text fills exactly numberOfLines lines. truncate leaves a line
        // that already fits unchanged.
        if (lines.size >= numberOfLines) {
            // so lets truncate the last line
            String lastLine = (String) lines.get(numberOfLines - 1);
            if (truncationIndication == null) {
                truncationIndication = "...";
            }
            String truncatedLastLine = truncate(lastLine, font,
                    numberOfLines == 1 ? firstLineWidth : otherLinesWidth, truncationIndication, truncationMode);
            int amount = numberOfLines - 1;
            if ((amount >= 0) && (amount < lines.size)) {
                lines.items[amount] = truncatedLastLine;
            } else {
                throw new IndexOutOfBoundsException("the index [" + amount
                        + "] is not valid for this list with the size ["
                        + lines.size + "].");
            }
            // Drops lines beyond the limit that earlier segments may have added.
            while (lines.size > numberOfLines) {
                lines.removeAt(lines.size - 1);
            }
        }
        return (String[]) lines.toArray(new String[lines.size]);
    }

    /**
     * Wraps the given line into the given line widths. Hyphenation is not
     * supported. The text will be wrapped only to the number of lines
     * specified; the last allowed line takes the rest of the text.
     * 
     * 
     * @param text
     *            multiline text to wrap.
     * @param font
     *            font to measure the width of the text.
     * @param firstLineWidth
     *            the width of the first line.
     * @param otherLinesWidth
     *            the width of every other line that is not the first line.
     * @param lines
     *            the list that receives the wrapped lines.
     * @param numberOfLines
     *            the maximum number of lines.
     * @param truncationMode
     *            the truncation mode; with mode 1 and a single line the text
     *            is added unwrapped
     */
    public static void wrapLineInto(String text, Font font,
            int firstLineWidth, int otherLinesWidth, ObjectList lines,
            int numberOfLines, int truncationMode) {
        // In mode 1 with a one-line limit the text is kept whole, so the caller's truncate cuts
        // its start.
        if (truncationMode == 1) {
            if (numberOfLines == 1) {
                lines.add(text);
                return;
            }
        }
        // Once the shared list holds limit minus one lines, the rest of the text becomes one last
        // line for the caller to truncate.
        int maxNumberOfLinesHint = numberOfLines - 1;
        int lineWidth = firstLineWidth;
        char[] chars = text.toCharArray();
        char c;
        int w = 0;
        int whiteSpaceW = 0;
        int whiteSpaceI = -1;
        int start = 0;
        int index = -1;
        while (index < chars.length - 1) {
            index++;
            c = chars[index];
            // w is the width of the current line up to and including this character.
            w += font.charWidth(c);

            // An explicit line break ends the line here, and the following lines use
            // otherLinesWidth.
            if (c == '\n') {
                lines.add(new String(chars, start, index - start));
                whiteSpaceI = -1;
                start = index + 1;
                w = 0;
                lineWidth = otherLinesWidth;
                continue;
            } else {
                // index > 0 keeps at least one character on the first line, even when a single
                // character is wider than the line.
                if ((w > lineWidth) && (index > 0)) {
                    if (lines.size == maxNumberOfLinesHint) {
                        // this is the last line, so let's just add it as is:
                        lines.add(new String(chars, start, chars.length - start));
                        break;
                    }
                    // we need to cut the line next:
                    if ( (c == ' ') || (c == '\t') ) { // whiteSpace
                        String newWord = new String(chars, start, index - start);
                        int newWordWidth = font.stringWidth(newWord);
                        if ( (whiteSpaceI != -1) && (newWordWidth > w) ) {
                            if (index > start + 1) {
                                index--;
                            }
                            lines.add(new String(chars, start, whiteSpaceI - start));
                            start = whiteSpaceI;
                            w = (w - whiteSpaceW);

                            whiteSpaceW = w;
                            whiteSpaceI = index;
                        } else {
                            lines.add(newWord);
                            start = index + 1;
                            w = 0;
                            whiteSpaceI = -1;
                        }
                    } else {
                        // With no whitespace seen on this line, the word is cut before the current
                        // character, which starts the next line with its own width.
                        if (whiteSpaceI == -1) {
                            // handle a word that is longer than the line width
                            lines.add(new String(chars, start, index - start));
                            start = index;
                            w = font.charWidth(chars[index]);
                        } else {
                            // restore white space:
                            w -= whiteSpaceW;
                            lines.add(new String(chars, start, whiteSpaceI - start));
                            start = whiteSpaceI + 1;
                            whiteSpaceI = -1;
                        }
                    }
                    lineWidth = otherLinesWidth;
                    continue;
                } else if ( (c == ' ') || (c == '\t') ) { // whiteSpace
                    // Remembers the last whitespace and the line width up to it, so an overflow
                    // can break there.
                    whiteSpaceW = w;
                    whiteSpaceI = index;
                }
            }
        }
        // add the rest as the last line unless the line limit is reached:
        if (lines.size != numberOfLines) {
            String line = new String(chars, start, chars.length - start);
            lines.add(line);
        }
    }

    /**
     * This will truncate a single line so that it is not longer then parameter
     * width. After the line is truncated the indication will appear on
     * the right or left side of the line
     * 
     * @param line
     *            the line with the text.
     * @param font
     *            the font used to measure the stringWidth.
     * @param width
     *            the width to fit the line into.
     * @param indication
     *            the String that marks the truncation
     * @param truncationMode
     *            the truncation mode: 0 cuts the end of the line, 1 cuts its start
     * @return (String) truncated line so it fits the given width.
     */
    public static String truncate(String line, Font font, int width,
            String indication, int truncationMode) {
        // Mode 0 removes characters from the end and mode 1 from the start, one at a time until
        // the text fits.
        try {
            int indWidth = font.stringWidth(indication);
            int lineWidth = font.stringWidth(line);
            int totalWidth = lineWidth + indWidth;
            // When even the indication is wider than the line, only the shortened indication is
            // returned.
            if (width < indWidth) {
                while (indWidth > width) {
                    if (truncationMode == 0) {
                        indication = indication.substring(0,
                                indication.length() - 1);
                    } else if (truncationMode == 1) {
                        indication = indication.substring(1);
                    }
                    indWidth = font.stringWidth(indication);
                }
                return indication;
            } else if (lineWidth <= width) {
                return line;
            }

            // For example, with width 50 and an indication 10 pixels wide, the line is shortened
            // until it is at most 40 pixels wide.
            while (totalWidth > width) {
                if (truncationMode == 0) {
                    line = line.substring(0, line.length() - 1);
                } else if (truncationMode == 1) {
                    line = line.substring(1);
                }
                lineWidth = font.stringWidth(line);
                totalWidth = lineWidth + indWidth;
            }
            return (truncationMode == 0) ? line + indication
                    : indication + line;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return "";
        }
    }
}
