/*
 * Item.executeCommand calls this instead of the screen when a listener is set.
 */
package unnamed;

/**
 * Callback that receives the triggered command and the item it came from.
 */
public interface ItemCommandListener {
    void commandPerformed(ExtendedCommand cmd, Item item);     
}
