/*
 * A screen that holds an ordered list of Items. Each add, insert, delete or clear changes the
 * inherited items container and repaints the canvas immediately when the screen is shown.
 */
package unnamed;

public class Form extends EventHandler {
    public Form(String title, Style menuStyle) {
        this(title, null, menuStyle);
    }

    private Form(String title, Item[] items, Style menuStyle) {
        super(title, menuStyle, true);
    }

    public final int appendItem(Item item) {
        return addItem(item, null);
    }

    /**
     * Sets the owner before appending and applies the style afterwards, then returns the new
     * item's index, which is size - 1 after the append.
     */
    public int addItem(Item item, Style style) {
        item.owner = this;
        this.items.append(item);
        if (style != null) {
            item.applyStyle(style);
        }
        if (shown) {
            repaintCurrent();
        }
        return this.items.size() - 1;
    }

    public final int addText(String msg, Style style) {
        return addItem(new StringItem(null, msg, style), null);
    }

    public final int addText(String msg) {
        return addItem(new StringItem(null, msg), null);
    }

    public final void insertItem(int index, Item item) {
        item.owner = this;
        // An index equal to size appends at the end; a smaller index inserts before the item
        // currently at that position.
        if (index == items.size()) {
            items.append(item);
        } else {
            items.insert(index, item);
        }
        if (shown) {
            repaintCurrent();
        }
    }

    public final void deleteItem(int index) {
        this.items.removeAt(index);
        if (shown) {
            repaintCurrent();
        }
    }

    public final void clearItems() {
        this.items.clear();
        if (shown) {
            repaintCurrent();
        }
    }

    public final Item getItem(int index) {
        return this.items.get(index);
    }

    public final int size() {
        return this.items.size();
    }

    protected String getTypeName() {
        return "form";
    }
}
