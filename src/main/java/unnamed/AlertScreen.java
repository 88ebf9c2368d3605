/*
 * Shows a message screen that, when dismissed by command or timeout, switches back to the callback
 * screen stored in nextDisplayable. Either show or showAlert must fill that field first. onResult
 * consumes it, so each showing returns once, and a dismissal with no target is only logged.
 * pushCount counts the commands added through addCommand, starting at 1 for the built-in dismiss
 * command, and decides when that command is hidden or restored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AlertScreen extends EventHandler implements ResultListener {
    private static ExtendedCommand dismissCommand = StyleRegistry.okCommand;
    /**
     * The value -2 means there is no timeout. Any other value is a delay in milliseconds, measured
     * in update from lastShownTime.
     */
    private int timeout = -2;
    private long lastShownTime;
    private IconItem messageItem;
    private int pushCount;
    protected Callback nextDisplayable;
    
    public AlertScreen(String title) {
        this(title, null, null, StyleRegistry.alertStyle);
    }

    public AlertScreen(String title, Style style) {
        this(title, null, null, style);
    }
    
    private AlertScreen(String title, String notification, Image image, Style style) {
        super(title, style, true);
        
        // This goes through the override below, so pushCount is already 1 after construction.
        addCommand(dismissCommand);
        super.setListener(this);
    }
    
    /**
     * A custom command replaces the dismiss command. After construction the count is 1; adding
     * "Yes" makes it 2, removes the dismiss command and turns off any timeout by resetting it to
     * -2.
     */
    public final void addCommand(ExtendedCommand command) {
        super.removeCommand(dismissCommand);
        super.addCommand(command);
        ++pushCount;
        if (pushCount > 1) {
            timeout = -2;
        }
    }
    
    public final void removeCommand(ExtendedCommand command) {
        super.removeCommand(command);
        --pushCount;
        // The dismiss command comes back when the count falls back to its 1 after construction.
        if (pushCount == 1) {
            super.addCommand(dismissCommand);
        }
    }
    
    /**
     * A null listener sends results back to this alert itself rather than leaving no listener.
     */
    public final void setListener(ResultListener listener) {
        if (listener == null) {
            super.setListener(this);
            return;
        }
        super.setListener(listener);
    }
    
    public final void setMessage(String message) {
        Style alertStyle = null;
        Image alertImage = null;
        // The item is created and added to items only on the first call; later calls only replace
        // its text.
        if (this.messageItem == null) {
            if (alertStyle == null) {
                this.messageItem = new IconItem(message, alertImage, StyleRegistry.alertContentStyle);
            } else {
                this.messageItem = new IconItem(message, alertImage, alertStyle);
            }
            this.messageItem.alignment = 0;
            this.items.add(this.messageItem);
        }
        this.messageItem.setText(message);
    }

    protected final String getTypeName() {
        return "alert";
    }

    public final void update(long timeMillis, DirtyRect dirtyRect) {
        super.update(timeMillis, dirtyRect);
        if (this.messageItem != null) {
            this.messageItem.animate(timeMillis, dirtyRect);
        }
        // Example: with timeout 3000 and lastShownTime 10000, the alert dismisses itself on the
        // first update whose time is later than 13000.
        if (timeout != -2 && timeMillis - lastShownTime > timeout) {
            onResult(dismissCommand, this);
        }
    }
    
    public final void onResult(ExtendedCommand command, Callback callback) {
        if (this.nextDisplayable == null) {
            Logger.log("error", "de.enough.polish.ui.Alert", 843,
                       "unable to handle command " + command.getLabel(),
                       ": nextDisplayable == null.");
            return;
        }
        Callback nextDisplayable = this.nextDisplayable;
        // The field is cleared before switching, so a second result for the same showing logs and
        // returns instead of switching again.
        this.nextDisplayable = null;
        StyleRegistry.canvas.setCurrentScreen(nextDisplayable);
    }

    public final void show() {
        this.lastShownTime = System.currentTimeMillis();
        // With no message set, the title becomes the message text and the title is removed.
        if (this.messageItem == null && this.getTitle() != null) {
            this.setMessage(this.getTitle());
            this.setTitle(null);
        }
        Callback current;
        // This remembers the screen being covered, and skips the alert itself so that dismissing
        // never returns to the alert.
        if (this.nextDisplayable == null && (current = StyleRegistry.canvas.getCurrentScreen()) != this
                                           && current != null) {
            this.nextDisplayable = current;
        }
        super.show();
    }
    
    public static void showAlert(MainCanvas display, AlertScreen alert, Callback nextDisplayable) {
        // A null target means the alert returns to the screen that is current at this call.
        if (nextDisplayable == null) {
            nextDisplayable = display.getCurrentScreen();
        }
        alert.nextDisplayable = nextDisplayable;
        display.setCurrentScreen(alert);
    }
    
    public final void setStyle(Style style) {
        super.setStyle(style);
    }
}
