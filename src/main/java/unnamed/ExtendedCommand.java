/*
 * Wraps an LCDUI Command and keeps its own copies of label, long label, type and priority, so they
 * can be read back and compared. Two commands are equal when label, type and priority all match;
 * the long label and the style are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class ExtendedCommand extends Command {
    private String longLabel;
    private int commandType;
    private int priority;
    public String label;
    Style style;
    
    public ExtendedCommand(String label, int commandType, int priority) {
        // The short label also serves as the long label.
        this(label, label, commandType, priority, null);
    }
    
    private ExtendedCommand(String label, String longLabel, int commandType, int priority, Style style) {
        super(label, longLabel, commandType, priority);
        this.label = label;
        this.longLabel = longLabel;
        this.commandType = commandType;
        this.priority = priority;
        this.style = null;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getLongLabel() {
        return this.longLabel;
    }

    public final int getCommandType() {
        return this.commandType;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean equals(Object object) {
        if (!(object instanceof ExtendedCommand)) {
            return false;
        }
        ExtendedCommand command;
        if ((command = (ExtendedCommand) object).priority == this.priority
                && command.commandType == this.commandType
                && command.label.equals(this.label)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // The hash uses the same three fields as equals, so equal commands hash alike. For
        // example, type 4 with priority 1 ORs bits 0x20 and 0x1 into the label's hash. The label
        // must be non-null here and in equals.
        return this.label.hashCode() | this.priority | this.commandType << 3;
    }
}
