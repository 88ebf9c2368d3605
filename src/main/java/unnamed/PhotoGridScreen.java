/*
 * Pages through a list of image URLs as a grid of twelve cells, three or four columns wide, and
 * opens a viewer screen for the chosen image. showPage rebuilds the screen for pageIndex: a title,
 * the paging commands, and a grid whose cells start loading their images through ImageCache. A
 * selection becomes an absolute index from pageIndex and the grid's row and column, and navigate
 * steps that index left or right, rebuilding the grid when it crosses a page edge. setItems must
 * run before showPage, since paging reads items.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Item;

import com.ralravel.me.main.ZingMeMidlet;

/**
 * Shows a list of image URLs as a grid, twelve per page, with pageIndex counting from 1.
 */
public final class PhotoGridScreen extends Form implements ItemListener, ResultListener {

	/**
	 * The URLs to show; each entry of items.items is cast to String.
	 */
	private ObjectList items;
	private static int columnCount = 3; // default is 3
	private int rowCount;
	private int cellWidth;
	private int cellHeight;
	private GridLayout grid; 
	/**
	 * Absolute index in items of the image last chosen or shown.
	 */
	private int selectedIndex;
	/**
	 * Counts from 1; page p holds indices (p - 1) * 12 to p * 12 - 1.
	 */
	private int pageIndex;
	private ImageScreen menu;

	public PhotoGridScreen(String title) {
		super(title, StyleRegistry.formStyle);
		// columnCount is static, so once a screen wider than 300 pixels sets it to 4, it stays 4
		// for every later instance. 12 divides by both 3 and 4, so a full page fills whole rows.
		if (300 < MainCanvas.getScreenWidth()) {
			columnCount = 4;
		}
		// The viewer is created once, with this screen as its listener, and reused for every
		// image.
		menu = new ImageScreen("", this);
		pageIndex = 1;
		addCommand(Commands.BACK);

		setListener(this);
	}

	public final void setItems(ObjectList items) {
		this.items = items;
		// Example: a 240-pixel screen with 3 columns gives 240 / 3 - 9 = 71.
		cellWidth = MainCanvas.getScreenWidth() / columnCount - 3 * columnCount;
		// The cell height is the content height divided by the column count, not by the row count.
		cellHeight = getContentHeight() / columnCount;
	}

	public final void showPage() {
		// The old title and grid are removed before the page is built.
		clearItems();
		System.gc();
		String title = "Trang - " + pageIndex;
		StringItem titleItem = new StringItem(null, title, StyleRegistry.centerItemStyle);
		titleItem.setLayout(Item.LAYOUT_CENTER);
		addItem(titleItem, null);
		// Absolute index of the first item on this page; page 3 starts at 24.
		int start = (pageIndex - 1) * 12;
		int count = 0;
		// Items beyond this page add the next-page command and fill all twelve cells; exactly 12
		// items on page 1 make it the last page, since 12 < 12 is false.
		if (pageIndex * 12 < items.size) {
			addCommand(Commands.NEXT_PAGE);
			count = 12;
			rowCount = count / columnCount;
		} else {
			removeCommand(Commands.NEXT_PAGE);
			// On the last page, 30 items on page 3 leave 6 items in 2 rows of 3. A
			// leftover partial row adds one more row.
			count = items.size - (pageIndex - 1) * 12;
			rowCount = count / columnCount;
			if (count % columnCount != 0) {
				rowCount++;
			}
		}

		if (pageIndex > 1) {
			addCommand(Commands.PREVIOUS_PAGE);
		} else {
			removeCommand(Commands.PREVIOUS_PAGE);
		}
		
		// From here count is the exclusive end index, which stops the inner loop on a short last
		// row.
		count = count + start;
		// One grid per page, with only as many rows as this page needs.
		grid = new GridLayout(columnCount, rowCount, StyleRegistry.defaultTableStyle);
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount && start < count; j++, start++) {
				PageCell item = new PageCell(null, cellWidth, cellHeight, StyleRegistry.imageItemStyle);
				item.setLayout(Item.LAYOUT_CENTER);
				grid.add(j, i, item, StyleRegistry.centeredCellStyle);
				// The slot index j + columnCount * i is the item's position within the page.
				ImageCache.getInstance().loadImage(item,
						(String) items.items[start],
						j + columnCount * i, true);
			}
		}
		
		// The focus starts on the top-left cell.
		grid.setFocus(0, 0);
		grid.setGap(2);
		addItem(grid, null);
	}

	private String itemAt(int index) {
		// Returns null past the end of the list.
		if (index < items.size) {
			return (String) items.items[index];
		} else {
			return null;
		}
	}

	protected final boolean handleKeyPress(int keyCode, int gameAction) {
		if (gameAction == Canvas.FIRE) {
			int selectedRow = grid.selectedRow; // relative position
			int selectedColumn = grid.selectedColumn;
			// Converts the grid position on this page into an index in the whole list.
			selectedIndex = (pageIndex - 1) * 12 + selectedRow * columnCount
					+ selectedColumn; // absolute position
			
			// Only a non-empty URL inside the list opens the viewer; an index past the end is
			// ignored.
			if (selectedIndex >= 0 && selectedIndex < items.size) {
				String url = itemAt(selectedIndex);
				
				if (url != null && !url.equals("")) {
					showDetail(url);
				}
			}
		}
		// The key goes on to the form either way.
		return super.handleKeyPress(keyCode, gameAction);
	}

	protected final boolean handleKeyRelease(int keyCode, int gameAction) {
		int selectedRow = grid.selectedRow; // relative position
		int selectedColumn = grid.selectedColumn;
		selectedIndex = (pageIndex - 1) * 12 + selectedRow * columnCount
				+ selectedColumn; // absolute position
		
		if (gameAction == Canvas.FIRE && selectedIndex >= 0 && selectedIndex < items.size) {
			String url = itemAt(selectedIndex);
			
			if (url != null && !url.equals("")) {
				showDetail(url);
			}
		}
		return super.handleKeyRelease(keyCode, gameAction);
	}

	/**
	 * Moves the selection by one item, never below 0 or past the last item, and shows that item.
	 */
	public final void navigate(int gameAction) {
		if (gameAction == Canvas.LEFT) {
			if (selectedIndex > 0) {
				// Stepping left from the first item of a page, such as index 12 on page 2,
				// rebuilds page 1 before the index drops to 11.
				if (selectedIndex <= (pageIndex - 1) * 12) {
					pageIndex--;
					grid.resetEffect();
					grid = null;
					showPage();
				}
				selectedIndex--;
				showDetail(itemAt(selectedIndex));
			}
		} else if (gameAction == Canvas.RIGHT) {
			if (selectedIndex < items.size - 1) {
				// Stepping right from the last item of a page, such as index 11 on page 1,
				// rebuilds page 2 first, so the index 12 then shown is on the current page.
				if (selectedIndex + 1 >= pageIndex * 12) {
					pageIndex++;
					grid.resetEffect();
					grid = null;
					showPage();
				}
				selectedIndex++;
				showDetail(itemAt(selectedIndex));
			}
		}
	}

	public final void returnToMain() {
		// The page is rebuilt before this screen is shown again.
		showPage();
		// reset Display
		ZingMeMidlet.getInstance().displayCurrent(this);
	}
	
	private void showDetail(String url) {		
		// The viewer keeps its first two items as the previous and next commands. Everything after
		// them is removed before the new counter and image are added.
		if (menu != null) {	// the menu was created
			int count = menu.size();
			if (count > 1) { // 2 command prev, next
				for (int i = count - 1; i > 1; i--) {
					menu.deleteItem(i);
				}
			} else {
				clearItems();
				CommandItem prev_command = new CommandItem("Trước",
						null, this, StyleRegistry.prevItemStyle);
				menu.addItem(prev_command, null);
				CommandItem next_command = new CommandItem("Sau", null,
						this, StyleRegistry.nextItemStyle);
				menu.addItem(next_command, null);
			}
		} else {
			menu = new ImageScreen("", this);
			CommandItem prev_command = new CommandItem("Trước", null, this,
					StyleRegistry.prevItemStyle);
			menu.addItem(prev_command, null);
			CommandItem next_command = new CommandItem("Sau", null, this,
					StyleRegistry.nextItemStyle);
			menu.addItem(next_command, null);
		}
		
		SessionHandler sess = SessionHandler.getInstance();
		
		// The counter is 1-based against the session total, so the first item shows (1/N).
		String s = "(" + (selectedIndex + 1) + "/" + sess.photoCount + ")"; // info
		// The counter is added before the image, so it follows the two commands in the viewer.
		menu.addText(s);
		menu.loadImage(url);
		MainController.getInstance().showLoading();
	}

	public final void onResult(ExtendedCommand command, Callback screen) {
		if (command == Commands.NEXT_PAGE) {
			pageIndex++;
			// The old grid's effect is reset and its reference dropped before showPage builds a
			// new grid.
			grid.resetEffect();
			grid = null;
			showPage();
		} else if (command == Commands.PREVIOUS_PAGE) {
			pageIndex--;
			grid.resetEffect();
			grid = null;
			clearItems();
			showPage();
		} else if (command == Commands.BACK) {
			// Back clears the request queue and asks for garbage collection before returning to
			// the previous screen.
			RequestQueue.getInstance().clear();
			System.gc();
			MainController.getInstance().goBack();
		}
	}

	public final void onObjectSelected(Object item) {		
		// Only the viewer's two commands act; any other selection does nothing.
		if (menu != null) {
			// Item 0 of the viewer is the previous command and item 1 the next one.
			if (menu.getSelectedIndex() == 0) {
				navigate(Canvas.LEFT);
			} else if (menu.getSelectedIndex() == 1) {
				navigate(Canvas.RIGHT);
			}
		}
	}
}
