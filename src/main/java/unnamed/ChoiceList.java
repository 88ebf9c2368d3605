/*
 * A list screen whose only content item is a checkable, exclusive ResultList of ChoiceItems.
 * Appending the first element registers a selection command. For list type 3, while a default
 * command is still set, that command is the default (initially SELECT_COMMAND); in every other
 * case it is the list's own selectCommand. clear and removeCommand undo that registration, and
 * getCommandFor routes item activation to the default command while one is set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ChoiceList extends EventHandler {
    /**
     * Shared default selection command, created once in the static block with ITEM type and
     * priority 3.
     */
    public static final ExtendedCommand SELECT_COMMAND;
    private ExtendedCommand defaultCommand;
    private int listType;
    private ResultList list;

    public ChoiceList(String title, int listType) {
        this(title, listType, new String[0], null, null);
    }

    private ChoiceList(String title, int listType, String[] messages, Image[] menuIcons, Style style) {
        this(title, listType, ResultList.fromStrings(messages, null, listType, null), null);
    }

    private ChoiceList(String title, int listType, ChoiceItem[] choiceItems, Style style) {
        super(title, style, false);
        this.defaultCommand = SELECT_COMMAND;
        this.listType = listType;
        // The same ResultList serves as the inherited items container and as the typed list field,
        // so size() and the list methods see the same elements.
        this.items = this.list = new ResultList(null, this.listType, choiceItems, style, true);
        this.list.checkable = true;
        this.list.owner = this;
        this.list.exclusive = true;
    }

    public final int size() {
        return this.items.size();
    }

    public final String getString(int index) {
        return ((ChoiceItem) this.list.get(index)).getText();
    }

    public final int append(String text, Image icon) {
        return appendElement(new ChoiceItem(text, icon, this.listType, null));
    }

    public final int appendElement(ChoiceItem element) {
        int index = this.list.add(element);
        // Only the first append, index 0, registers the command; later appends leave it as it is.
        if (index == 0) {
            if (this.listType != 3 || this.defaultCommand == null) {
                addCommand(this.list.selectCommand, this.list);
            } else {
                addCommand(this.defaultCommand);
            }
        }
        return index;
    }

    public final void clear() {
        this.list.reset();
        if (this.listType != 3 || this.defaultCommand == null) {
            setItems(this.list);
        } else {
            super.removeCommand(this.defaultCommand);
        }
    }

    public final int getSelectedIndex() {
        return this.list.getSelectedIndex();
    }

    public final void removeCommand(ExtendedCommand check) {
        if (check == this.defaultCommand) {
            // Once the default is dropped, later appends and getCommandFor fall back to the list's
            // own select command.
            this.defaultCommand = null;
        }
        super.removeCommand(check);
    }

    protected final String getTypeName() {
        return "list";
    }

    static {
        SELECT_COMMAND = new ExtendedCommand("Chọn", Command.ITEM, 3);
    }

    protected final ExtendedCommand getCommandFor(Item item) {
        // Lists whose choiceType is 2 always use the inherited command lookup.
        if (this.list.choiceType != 2 && this.defaultCommand != null) {
            return this.defaultCommand;
        }
        return super.getCommandFor(item);
    }
}
