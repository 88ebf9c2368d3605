/*
 * An EventHandler screen whose getTypeName reports textbox.
 */
package unnamed;

public final class TextBox2 extends EventHandler {

    public final String getText() {
        return ((EditableTextField) null).getText();
    }

    protected final String getTypeName() {
        return "textbox";
    }
}
