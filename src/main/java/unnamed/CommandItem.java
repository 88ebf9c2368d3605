/*
 * An IconItem that passes itself to its ItemListener when fired. FileBrowser uses it for each
 * entry and reads the text back.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Icon and text item whose select key or tap tells its ItemListener.
 */
public class CommandItem extends IconItem {
    private final ItemListener listener;

    public CommandItem(String text, Image icon, ItemListener listener, Style style) {
        super(text, icon, style);
        this.listener = listener;
    }

    /**
     * Fires the item: the listener is told, when there is one.
     */
    protected boolean executeCommand() {
        if (listener == null) {
            // With no listener the event is left unconsumed for the caller.
            return false;
        }
        listener.onObjectSelected(this);
        return true;
    }
}
