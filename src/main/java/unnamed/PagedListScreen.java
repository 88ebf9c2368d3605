/*
 * Splits a long text, held as lines, into pages of 100 lines. It rebuilds the form for the current
 * page and adds a reply field and a send button on the last page. lines and pageCount must be set
 * before buildPage. Next and previous commands are shown only where a page exists in that
 * direction.
 */
package unnamed;

import javax.microedition.lcdui.Item;

public final class PagedListScreen extends Form implements ResultListener {
	public String[] lines;
	private int pageNumber = 1;
	public int pageCount;

	public PagedListScreen(String title) {
		super(title, StyleRegistry.formStyle);
		addCommand(Commands.BACK);
		setListener(this);
	}

	public final void buildPage() {
		clearItems();

		StringItem title = new StringItem(null, "Trang - " + pageNumber, 
				StyleRegistry .centerItemStyle);
		title.setLayout(Item.LAYOUT_CENTER);
		addItem(title, null);

		if (pageNumber < pageCount) {
			addCommand(Commands.NEXT_PAGE);
		} else {
			removeCommand(Commands.NEXT_PAGE);
		}
		
		if (pageNumber > 1) {
			addCommand(Commands.PREVIOUS_PAGE);
		} else {
			removeCommand(Commands.PREVIOUS_PAGE);
		}

		StringBuffer sb = new StringBuffer("");
		// With 250 lines, page 3 runs from start 200 to end 250. Each line is followed by a space.
		int start = (pageNumber - 1) * 100;
		int end = start + Math.min(100, lines.length - ((pageNumber - 1) * 100));
		for (int i = start; i < end; ++i) {
			sb.append(lines[i]);
			sb.append(" ");
		}
		StringItem info = new StringItem(null, sb.toString());
		addItem(info, null);
		
		if (pageNumber == pageCount) {
			InputField think = new InputField("", "", 1000, 0, StyleRegistry.tbThinkStyle);
			addItem(think, null);
			CommandItem send = new CommandItem("Gửi", null, MainController.getInstance(), StyleRegistry.sendItemStyle);
			addItem(send, null);
		}

	}

	public final void onResult(ExtendedCommand command, Callback screen) {
		if (command == Commands.NEXT_PAGE) {
			// No bounds check here; the page number stays in range only because buildPage offers
			// these commands just when that page exists.
			++pageNumber;
			buildPage();
		} else if (command == Commands.PREVIOUS_PAGE) {
			--pageNumber;
			buildPage();
		} else if (command == Commands.BACK) {
			MainController.getInstance().goBack();
		} else if (command == Commands.VIEW_COMMENTS) {
			MainController.getInstance().onResult(command, this);
		}
	}
}
