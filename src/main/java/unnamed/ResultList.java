/*
 * Keeps a list of ChoiceItems and their selected flags. add links each item back to this list and
 * pre-selects the first entry of an exclusive list. select selects or toggles an item through
 * setSelected and then notifies the listener. getSelectedIndex serves exclusive lists,
 * getSelectedFlags multiple ones.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * A choice group of ChoiceItems: exclusive (1, and implicit 3) keeps exactly one entry selected,
 * multiple (2) gives each entry its own flag. A fired entry is selected (or toggled) and the
 * SelectionListener is told.
 */
public class ResultList extends MenuContainer {
    public boolean checkable;
    public boolean exclusive;
    public int choiceType;
    public ExtendedCommand selectCommand;
    private SelectionListener listener;

    public ResultList(String label, int choiceType, Style style) {
        this(label, choiceType, null, style, false);
    }

    public ResultList(String label, int choiceType, ChoiceItem[] items, Style style, boolean b) {
        super(style);
        this.interactionMode = 3;
        this.choiceType = choiceType;
        // Every type but MULTIPLE, including IMPLICIT, is exclusive.
        this.exclusive = choiceType != Choice.MULTIPLE;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                add(items[i]);
            }
        }
    }

    /**
     * images and styles may be null; otherwise they need at least as many entries as texts.
     */
    public static ChoiceItem[] fromStrings(String[] texts, Image[] images, int choiceType, Style[] styles) {
        ChoiceItem[] items = new ChoiceItem[texts.length];
        for (int i = 0; i < texts.length; i++) {
            items[i] = new ChoiceItem(texts[i], images == null ? null : images[i], choiceType,
                    styles == null ? null : styles[i]);
        }
        return items;
    }

    public final int append(String text, Image image, Style style) {
        return add(new ChoiceItem(text, image, choiceType, style));
    }

    public final int addResult(String text, Image image, Style style) {
        return append(text, image, style);
    }

    /**
     * The first entry of an exclusive list starts selected.
     */
    public final int add(ChoiceItem item) {
        item.parent = this;
        if (exclusive && size() == 0) {
            item.selected = true;
        }
        return super.add(item);
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final int getSelectedIndex() {
        if (exclusive) {
            for (int i = 0; i < size(); i++) {
                if (((ChoiceItem) get(i)).selected) {
                    return i;
                }
            }
        }
        // Also -1 for an exclusive list with nothing selected.
        return -1;
    }

    /**
     * flags must have at least size() slots; returns how many are set.
     */
    public final int getSelectedFlags(boolean[] flags) {
        int count = 0;
        for (int i = 0; i < size(); i++) {
            flags[i] = ((ChoiceItem) get(i)).selected;
            if (flags[i]) {
                count++;
            }
        }
        return count;
    }

    public final void setSelected(int index, boolean selected) {
        if (exclusive) {
            // An exclusive list cannot be left with nothing selected, so a deselect is ignored.
            if (!selected) {
                return;
            }
            // Clears every flag first so only the index below stays set.
            for (int i = 0; i < size(); i++) {
                ((ChoiceItem) get(i)).selected = false;
            }
        }
        ((ChoiceItem) get(index)).selected = selected;
        Screen.repaintCurrent();
    }

    final void select(ChoiceItem item) {
        for (int i = 0; i < size(); i++) {
            if (get(i) == item) {
                // Exclusive lists always select; multiple lists flip the flag, so a selected entry
                // becomes unselected.
                setSelected(i, exclusive || !item.selected);
                break;
            }
        }
        // The listener hears of the call even if the item was not found in this list.
        if (listener != null) {
            listener.onItemSelected(this);
        }
    }
}
