package unnamed;

public final class TextBox2 extends EventHandler {

    public final String getText() {
        return ((TextInputItem) null).getText();
    }

    protected final String getTypeName() {
        return "textbox";
    }
}
