/*
 * A grid Item. add stores items and cell styles in row-major arrays, updateLayout measures every
 * cell to get equal column widths and per-row heights, paint draws backgrounds, borders and padded
 * cells from those sizes, and handleKeyEvent moves the selected cell.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A table of items in equal columns. Each cell is painted with its cell style, the selected cell
 * with that style's focused style; the arrow keys move the selection.
 */
public class GridLayout extends Item {
	private final int columns, rows;
	private final Item[] cells;
	private final Style[] cellStyles;
	private int gap;
	private int columnWidth;
	private int[] rowHeights;
	public int selectedRow, selectedColumn;

	public GridLayout(int columns, int rows, Style style) {
		super(null, 0, 3, style);
		this.columns = columns;
		this.rows = rows;
		// Cells are stored row-major at row * columns + column, so column 2 of row 1 in a 3-column
		// grid is index 5.
		this.cells = new Item[columns * rows];
		this.cellStyles = new Style[columns * rows];
		this.rowHeights = new int[rows];
	}

	public void add(int column, int row, Item item, Style cellStyle) {
		// Adding to an occupied cell replaces its item and its style.
		item.parent = this;
		this.cells[row * this.columns + column] = item;
		this.cellStyles[row * this.columns + column] = cellStyle;
	}

	public void setFocus(int column, int row) {
		this.selectedColumn = column;
		this.selectedRow = row;
	}

	public void setGap(int pixels) {
		this.gap = pixels;
	}

	protected void updateLayout(int firstLineWidth, int availWidth, int availHeight) {
		// Gaps come out of the width first: 240 pixels, 3 columns and gap 6 give (240 - 12) / 3 =
		// 76 per column. Any remainder of the division stays unused at the right.
		this.columnWidth = (availWidth - this.gap * (this.columns - 1)) / this.columns;
		int height = 0;
		for (int row = 0; row < this.rows; row++) {
			int rowHeight = 0;
			for (int column = 0; column < this.columns; column++) {
				int i = row * this.columns + column;
				if (this.cells[i] != null) {
					// Each cell is measured at the column width less padding on both sides; its
					// row grows to the tallest cell plus that padding.
					int inner = this.columnWidth - 2 * padding(this.cellStyles[i]);
					int h = this.cells[i].measureHeight(inner, inner, availHeight) + 2 * padding(this.cellStyles[i]);
					if (h > rowHeight) {
						rowHeight = h;
					}
				}
			}
			this.rowHeights[row] = rowHeight;
			// A gap goes before every row except the first, so the total holds rows - 1 gaps.
			height += rowHeight + (row > 0 ? this.gap : 0);
		}
		this.width = availWidth;
		this.height = height;
	}

	private static int padding(Style style) {
		// A cell without a style has no padding.
		return style == null ? 0 : style.getDimension(Style.PADDING, 0);
	}

	protected void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		int cellY = y;
		for (int row = 0; row < this.rows; row++) {
			int cellX = x;
			for (int column = 0; column < this.columns; column++) {
				int i = row * this.columns + column;
				Style style = this.cellStyles[i];
				// The selected cell switches to its style's focused style when one is set, and
				// padding is then read from the focused style too.
				if (style != null && row == this.selectedRow && column == this.selectedColumn
						&& style.getAttribute(Style.FOCUSED_STYLE) != null) {
					style = (Style) style.getAttribute(Style.FOCUSED_STYLE);
				}
				if (style != null && style.background != null) {
					style.background.paint(cellX, cellY, this.columnWidth, this.rowHeights[row], g);
				}
				if (style != null && style.border != null) {
					style.border.paint(cellX, cellY, this.columnWidth, this.rowHeights[row], g);
				}
				if (this.cells[i] != null) {
					int p = padding(style);
					// Cell content paints inside its padding; empty cells still get their
					// background and border.
					this.cells[i].paint(cellX + p, cellY + p, cellX + p, cellX + this.columnWidth - p, g);
				}
				cellX += this.columnWidth + this.gap;
			}
			cellY += this.rowHeights[row] + this.gap;
		}
	}

	/**
	 * The arrow keys move the selection within the cells that hold an item.
	 */
	public boolean handleKeyEvent(int keyCode, int gameAction) {
		int row = this.selectedRow, column = this.selectedColumn;
		if (gameAction == Canvas.UP) {
			row--;
		} else if (gameAction == Canvas.DOWN) {
			row++;
		} else if (gameAction == Canvas.LEFT) {
			column--;
		} else if (gameAction == Canvas.RIGHT) {
			column++;
		} else {
			// Keys other than the arrows go to Item's own handling.
			return super.handleKeyEvent(keyCode, gameAction);
		}
		// A move off the grid or onto an empty cell is refused and returns false, leaving the
		// selection unchanged. LEFT from column 0, for instance, does not wrap, and an empty cell
		// is never skipped over.
		if (row < 0 || row >= this.rows || column < 0 || column >= this.columns
				|| this.cells[row * this.columns + column] == null) {
			return false;
		}
		setFocus(column, row);
		requestRepaint();
		return true;
	}
}
