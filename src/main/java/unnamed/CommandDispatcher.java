/*
 * Bridges LCDUI command events to a ResultListener. ExtendedCommand instances are passed on
 * together with the screen fixed at construction, and any other Command is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandDispatcher implements CommandListener {
    private ResultListener handler;
    private Callback screen;

    public CommandDispatcher(ResultListener handler, Callback screen) {
        this.handler = handler;
        this.screen = screen;
    }


    public final void commandAction(Command cmd, Displayable d) {
        if (cmd instanceof ExtendedCommand) {
            this.handler.onResult((ExtendedCommand) cmd, this.screen);
        }
    }
}
